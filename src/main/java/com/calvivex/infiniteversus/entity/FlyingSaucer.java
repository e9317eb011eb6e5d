/*
 * Small hovering ranged unit with two abilities chosen by id. The tractor beam pulls the target,
 * applies levitation and draws a particle line between the two. The laser fires three emerald
 * projectiles at spread offsets. Two AbilityGoals call performAbility with each id, and a
 * KeepDistanceGoal at lower priority keeps it 5 to 10 blocks from its target.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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
import net.minecraft.world.phys.Vec3;

/**
 * The hovering disc: a tractor beam pulls a target in and levitates it,
 * and a laser fans emerald bolts in a spread.
 *
 * <p>Sounds: beacon hum for ambient, iron-golem hurt, explosion on death.
 */
public class FlyingSaucer extends VersusMonster {

    /**
     * TRACTOR and LASER are passed to the AbilityGoals and tested in performAbility.
     */
    public static final int TRACTOR = 0;
    public static final int LASER = 1;

    /**
     * Projectile spec shared by all laser shots: an emerald item with a GLOW particle trail.
     */
    private static final VersusProjectile.Spec BOLT = VersusProjectile.Spec
            .magic(Items.EMERALD, 4.0f, 2.0f).trail(ParticleTypes.GLOW);

    public FlyingSaucer(EntityType<? extends FlyingSaucer> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 34.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both ability goals share priority 1, above the spacing goal at priority 2.
        goalSelector.addGoal(1, new AbilityGoal(this, TRACTOR, 140, 3, 12, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, LASER, 60, 3, 16, 8, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 5.0, 10.0, 1.0));
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == TRACTOR) {
            // The pull comes before the levitation, so the target is drawn in and then lifted for
            // 40 ticks.
            pull(target, 1.4, 0.3);
            target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 40, 0), this);
            // Light-beam visual connecting saucer to target.
            Vec3 from = position();
            // The beam ends at the target's mid-height. For a 1.8-tall target, that is 0.9 above
            // its feet.
            Vec3 to = target.position().add(0, target.getBbHeight() * 0.5, 0);
            // i runs from 0 to 10, giving 11 points with lerp fractions 0.0, 0.1 … 1.0, so both
            // ends are included.
            for (int i = 0; i <= 10; i++) {
                Vec3 p = from.lerp(to, i / 10.0);
                level.sendParticles(ParticleTypes.GLOW, p.x, p.y, p.z, 3, 0.15, 0.15, 0.15, 0.0);
            }
            playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 1.0f, 1.6f);
        } else {
            // Fires three shots at the same target, with offsets -6, 0 and 6 passed to shoot to
            // spread them.
            for (float off : new float[] {-6, 0, 6}) shoot(level, target, BOLT, off);
            playSoundAt(level, SoundEvents.BEACON_DEACTIVATE, 0.7f, 2.0f);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BEACON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    /**
     * GENERIC_EXPLODE is a holder here, so value() unwraps the SoundEvent.
     */
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_EXPLODE.value(); }
}
