/*
 * Defines a slow, heavy tank with two abilities dispatched by id. The pulse shoves everything
 * within PULSE_RADIUS, and the hurl throws an obsidian block at targets 6 to 18 blocks away. The
 * pulse goal has priority 1, and its reach ends where the hurl's band begins, so close targets get
 * the shove and far ones the block. It sets one animation length for every ability id, and
 * knockback resistance 1.0 means pushes hardly move it.
 */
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Obsidian Golem — an unshakable nether construct. Its obsidian pulse shoves everything around it
 * far away, and it hurls obsidian blocks at distant targets.
 */
public class ObsidianGolem extends VersusMonster {
    /**
     * These ids are used by the two goals. performAbility treats any id other than HURL as the
     * pulse.
     */
    public static final int PULSE = 0;
    public static final int HURL = 1;

    /**
     * This radius is the pulse goal's reach, the hit radius, and the radius of the outer smoke
     * ring.
     */
    private static final double PULSE_RADIUS = 6.0;
    /**
     * One static boulder spec serves every hurl, with a large-smoke trail so the block can be seen
     * in flight.
     */
    private static final VersusProjectile.Spec BLOCK = VersusProjectile.Spec.boulder(Items.OBSIDIAN, 10.0f, 1.1f, 2.5)
            .trail(ParticleTypes.LARGE_SMOKE);

    public ObsidianGolem(EntityType<? extends ObsidianGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 170.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 14.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, PULSE, 140, 0.0, PULSE_RADIUS, 14, true));
        goalSelector.addGoal(2, new AbilityGoal(this, HURL, 100, 6.0, 18.0, 14, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Both PULSE and HURL, and any other id, get a 24-tick animation.
        return 24;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == HURL) {
            shoot(level, target, BLOCK, 0.0f);
            playSoundAt(level, SoundEvents.STONE_BREAK, 1.2f, 0.5f);
            // Returning here keeps a hurl from also firing the pulse.
            return;
        }
        // Light damage but a huge push: the pulse is about clearing space.
        hitAround(level, PULSE_RADIUS, 6.0f, 2.0, 0.5, null);
        // Two smoke rings, one of radius 3 with 24 particles and one of radius 6 with 36, show the
        // shockwave spreading out to the edge of the pulse.
        ring(level, ParticleTypes.LARGE_SMOKE, 3.0, 24);
        ring(level, ParticleTypes.LARGE_SMOKE, PULSE_RADIUS, 36);
        playSoundAt(level, SoundEvents.WARDEN_SONIC_BOOM, 0.8f, 1.2f);
    }

    @Override
    public float getVoicePitch() {
        // Halves the parent's pitch, so 1.0 becomes 0.5, giving the golem a deep voice.
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.IRON_GOLEM_DEATH; }
}
