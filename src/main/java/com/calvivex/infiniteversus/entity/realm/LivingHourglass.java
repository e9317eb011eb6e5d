/*
 * Defines a slow, armored monster with two abilities: SAND_BLAST, a sand breath cone that blinds,
 * and FLIP, a heal for itself and nearby allies. registerAbilityGoals schedules both ids,
 * canUseAbility holds FLIP back until health drops, and performAbility carries out whichever id
 * fires.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class LivingHourglass extends VersusMonster {

    /**
     * Ids shared by the goals, canUseAbility, getAbilityAnimationDuration and the switch in
     * performAbility.
     */
    public static final int SAND_BLAST = 0, FLIP = 1;

    public LivingHourglass(EntityType<? extends LivingHourglass> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, SAND_BLAST, 100, 0, 7, 12, true));
        // Flip is the big move: long cooldown.
        goalSelector.addGoal(1, new AbilityGoal(this, FLIP, 240, 0, 24, 16, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // FLIP animates for 30 ticks; SAND_BLAST and any other id for 20.
        return id == FLIP ? 30 : 20;
    }

    @Override
    public boolean canUseAbility(int id) {
        // Flip is only used below 70% health.
        return id != FLIP || getHealth() < getMaxHealth() * 0.7f;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case SAND_BLAST -> {
                // Sand in the eyes: blindness.
                breathCone(level, target, 7, 30f, 8f,
                        new MobEffectInstance(MobEffects.BLINDNESS, 60, 0), 0,
                        new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState()));
                playSoundAt(level, SoundEvents.SAND_BREAK, 2.0f, 0.6f);
            }
            case FLIP -> {
                // Ticking back: heals itself and nearby allies.
                for (LivingEntity ally : alliesAround(level, 8)) {
                    // The ternary gives this entity 20% of its max health, 24 of 120, if
                    // alliesAround includes it, and 15% to every other entity in the list.
                    ally.heal(ally.getMaxHealth() * (ally == this ? 0.20f : 0.15f));
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, ally.getX(),
                            ally.getY() + ally.getBbHeight() * 0.6, ally.getZ(), 8, 0.4, 0.5, 0.4, 0.0);
                }
                // The wax-off burst and bell sound play once at this entity after all heals, even
                // when the list is empty.
                level.sendParticles(ParticleTypes.WAX_OFF, getX(), getY() + 1.0, getZ(), 30, 0.5, 0.8, 0.5, 0.05);
                playSoundAt(level, SoundEvents.BELL_RESONATE, 1.5f, 1.6f);
            }
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SAND_STEP;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GLASS_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }
}
