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
import net.minecraft.world.phys.Vec3;

/**
 * Wraith — a hovering shade, also called up by the Grim Reaper. It drains the life of its target
 * from a distance and heals by what it took.
 */
public class Wraith extends VersusMonster {
    private static final float DRAIN = 4.0f;

    public Wraith(EntityType<? extends Wraith> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 8.0, 10, true));
    }

    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A trail of souls from the victim back to the wraith; both ends included.
        Vec3 from = target.getBoundingBox().getCenter();
        Vec3 to = position().add(0, getBbHeight() * 0.6, 0);
        for (int step = 0; step <= 10; step++) {
            Vec3 point = from.lerp(to, step / 10.0);
            level.sendParticles(ParticleTypes.SOUL, point.x, point.y, point.z, 1, 0.05, 0.05, 0.05, 0.0);
        }
        // It only heals when the drain really landed.
        if (target.hurtServer(level, damageSources().indirectMagic(this, this), DRAIN)) heal(DRAIN);
        playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 1.5f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.VEX_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VEX_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VEX_DEATH; }
}
