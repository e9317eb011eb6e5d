package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Golden Guardian — a winged knight with spear and shield. Its shield bash shoves a close target
 * away; from range its raised spear calls down a smiting bolt.
 */
public class GoldenGuardian extends VersusMonster {
    /**
     * Ability ids, matching the model's shield shove (0) and raised spear (1).
     */
    public static final int BASH = 0;
    public static final int SMITE = 1;

    public GoldenGuardian(EntityType<? extends GoldenGuardian> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The bash lands at 40% of its animation, the peak of the model's shove.
        goalSelector.addGoal(1, new AbilityGoal(this, BASH, 80, 0.0, 3.0, 8, true));
        goalSelector.addGoal(2, new AbilityGoal(this, SMITE, 140, 4.0, 14.0, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == SMITE) {
            smite(level, target, 6.0f);
            playSoundAt(level, SoundEvents.BELL_BLOCK, 1.0f, 1.4f);
            return;
        }
        if (distanceTo(target) > 3.5f) return;
        // A pull with negative strength shoves the target away from the guardian.
        if (target.hurtServer(level, damageSources().mobAttack(this), 4.0f)) pull(target, -1.5, 0.4);
        level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + 1.0, target.getZ(),
                10, 0.3, 0.4, 0.3, 0.1);
        playSoundAt(level, SoundEvents.SHIELD_BLOCK.value(), 1.2f, 0.8f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 1.3f;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.IRON_GOLEM_DEATH; }
}
