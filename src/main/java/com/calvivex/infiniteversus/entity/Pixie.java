/*
 * A small, fast monster with two abilities picked by integer id: a blink that teleports behind its
 * target and strikes, and a dust burst that blinds everything around it. Each id is handed to an
 * AbilityGoal, and performAbility branches on the id it is given.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Blinks behind its target to strike; its dust blinds everything close by.
 */
public class Pixie extends VersusMonster {
    public static final int BLINK = 0;
    public static final int DUST = 1;

    public Pixie(EntityType<? extends Pixie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.34)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, BLINK, 80, 3.0, 12.0, 4, false));
        goalSelector.addGoal(2, new AbilityGoal(this, DUST, 120, 0.0, 3.5, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Only DUST is tested, so every other id, BLINK included, takes the teleport path.
        if (ability == DUST) {
            hitAround(level, 3.5, 0f, 0, 0, new MobEffectInstance(MobEffects.BLINDNESS, 50, 0));
            level.sendParticles(ParticleTypes.WAX_ON, getX(), getY() + 0.5, getZ(), 30, 1.5, 0.6, 1.5, 0.05);
            playSoundAt(level, SoundEvents.WITCH_CELEBRATE, 0.8f, 1.9f);
            return;
        }
        // Sent before teleportTo, so this puff marks the spot it leaves while the later particles
        // mark where it lands.
        level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.4, getZ(), 12, 0.3, 0.3, 0.3, 0.02);
        // The target's look direction with its vertical part dropped. If what remains is nearly
        // zero (target looking straight up or down), it becomes ZERO and the pixie lands on the
        // target itself. Example: look (0.6, 0.8, 0) flattens to (0.6, 0, 0) and normalizes to (1,
        // 0, 0).
        Vec3 back = target.getLookAngle().multiply(1, 0, 1);
        back = back.lengthSqr() < 1.0E-4 ? Vec3.ZERO : back.normalize();
        // Lands 1.4 blocks behind the target at the target's height: facing +x from x = 10 gives x
        // = 8.6.
        teleportTo(target.getX() - back.x * 1.4, target.getY(), target.getZ() - back.z * 1.4);
        level.sendParticles(ParticleTypes.WAX_ON, getX(), getY() + 0.4, getZ(), 12, 0.3, 0.3, 0.3, 0.05);
        doHurtTarget(level, target);
        playSoundAt(level, SoundEvents.ENDERMAN_TELEPORT, 0.6f, 1.8f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 1.4f;
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.VEX_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VEX_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.VEX_DEATH; }
}
