/*
 * Defines an armoured ant mob that fights from range with a poisoning spit. Its AbilityGoal fires
 * for targets 3 to 10 blocks away. performAbility shoots the shared ACID projectile and plays a
 * spit sound; the poison rides on the projectile's spec rather than being applied here.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Soldier Ant — the Ant Queen's brood, also called by her crown. It spits poisoning acid from
 * range and bites up close.
 */
public class SoldierAnt extends VersusMonster {
    private static final VersusProjectile.Spec ACID = VersusProjectile.Spec.magic(Items.SLIME_BALL, 3.0f, 1.2f)
            .effect(new MobEffectInstance(MobEffects.POISON, 60, 0))
            .trail(ParticleTypes.ITEM_SLIME);

    public SoldierAnt(EntityType<? extends SoldierAnt> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The spit leaves at 30% of the animation, when the model's abdomen is fully cocked.
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 3.0, 10.0, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shoot(level, target, ACID, 0.0f);
        // The same spit sound as the salamander's, but with 1.3 where the salamander passes 0.7,
        // for a sharper sound.
        playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.0f, 1.3f);
    }

    @Override
    public float getVoicePitch() {
        // 0.8 times the inherited pitch: 1.0 becomes 0.8.
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SILVERFISH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
}
