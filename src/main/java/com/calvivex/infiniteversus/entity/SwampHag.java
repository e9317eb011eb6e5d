/*
 * Defines a ranged monster that throws splash poison flasks through an ability goal and heals
 * itself in aiStep when badly hurt. registerAbilityGoals pairs the throw goal with a goal that
 * keeps her at a distance from her target. Melee is turned off, so performAbility is her only
 * attack. The self-heal runs outside the goal system, on the server only, and is gated by a health
 * threshold and a tick cooldown kept in nextHealTick.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

/**
 * Swamp Hag — ranged thrower of splash poison flasks, plus a self-heal when
 * badly wounded. Keeps her distance from her target.
 */
public class SwampHag extends VersusMonster {

    /**
     * Ability ids: THROW is the id handed to the throw goal, and DRINK is used only as the
     * animation id for the self-heal.
     */
    private static final int THROW = 0;
    private static final int DRINK = 1;
    /**
     * Ticks between self-heals, which at 20 ticks per second is 15 seconds.
     */
    private static final int HEAL_COOLDOWN = 300;

    /**
     * Tick at which the next heal may happen. It starts at 0, so the first heal is allowed as soon
     * as health drops below the threshold.
     */
    private int nextHealTick;

    public SwampHag(EntityType<? extends SwampHag> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 34.0)
            .add(Attributes.MOVEMENT_SPEED, 0.25)
            .add(Attributes.ATTACK_DAMAGE, 2.0)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, THROW, 60, 3.0, 16.0, 10, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 5.0, 12.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() {
        return false;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // The spec is rebuilt on every throw and given a method reference, so each flask gets its
        // own splash potion stack from poisonFlask. A hit applies Poison I (amplifier 0) for 100
        // ticks.
        VersusProjectile.Spec flask = VersusProjectile.Spec.magic((Supplier<ItemStack>) SwampHag::poisonFlask, 2.0f, 0.9f)
            .splash(2.5)
            .effect(new MobEffectInstance(MobEffects.POISON, 100, 0))
            .trail(ParticleTypes.WITCH);
        shoot(level, target, flask, 0.0f);
        playSoundAt(level, SoundEvents.WITCH_THROW, 1.0f, 0.8f);
    }

    private static ItemStack poisonFlask() {
        ItemStack stack = new ItemStack(Items.SPLASH_POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.POISON));
        return stack;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Healing, sound and particles happen only on the server; on the client the tick ends
        // after the base step.
        if (!(level() instanceof ServerLevel level)) return;
        // Heals only below 40% of max health, so with 34 max health she drinks once health falls
        // under 13.6. nextHealTick is set first to start the cooldown: a drink at tick 500 allows
        // the next one at tick 800.
        if (isAlive() && getHealth() < getMaxHealth() * 0.4f && tickCount >= nextHealTick) {
            nextHealTick = tickCount + HEAL_COOLDOWN;
            heal(10.0f);
            playAbilityAnimation(DRINK);
            playSoundAt(level, SoundEvents.WITCH_DRINK, 1.0f, 0.9f);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.4, getZ(), 10, 0.4, 0.5, 0.4, 0);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITCH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.WITCH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITCH_DEATH; }
}
