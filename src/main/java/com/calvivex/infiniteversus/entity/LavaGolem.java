/*
 * Defines a slow, heavily armoured golem that deals fire damage at two ranges, with melee hits
 * that also ignite. registerAbilityGoals ties each ability id to a goal, and performAbility later
 * branches on that same id to run the effect. onMeleeHit adds a short burn to every landed melee
 * blow.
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
 * The Lava Golem. A slow, heavily armoured construct whose melee hits set the
 * target on fire.
 *
 * <p><b>Ability 0 — Lava Flow:</b> a close-range pulse that damages and ignites
 * every enemy within 4.5 blocks.
 * <p><b>Ability 1 — Eruption:</b> hurls three magma boulders in a fan at a
 * target 4 to 16 blocks away.
 */
public class LavaGolem extends VersusMonster {
	public static final int LAVA_FLOW = 0;
	public static final int ERUPTION = 1;

	/**
	 * Built once and reused by every Eruption shot, so all three boulders in a volley share one
	 * spec.
	 */
	private static final VersusProjectile.Spec MAGMA = VersusProjectile.Spec
			.boulder(Items.MAGMA_BLOCK, 7.0f, 0.9f, 2.0).fire(80);

	public LavaGolem(EntityType<? extends LavaGolem> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return VersusMonster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 130)
				.add(Attributes.MOVEMENT_SPEED, 0.22)
				.add(Attributes.ATTACK_DAMAGE, 11)
				.add(Attributes.ARMOR, 6)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
				.add(Attributes.FOLLOW_RANGE, 32);
	}

	@Override
	protected void registerAbilityGoals() {
		// In a GoalSelector a lower priority number wins, so Lava Flow at 1 is preferred over
		// Eruption at 2 when both could run.
		goalSelector.addGoal(1, new AbilityGoal(this, LAVA_FLOW, 100, 0, 4.5, 12, true));
		goalSelector.addGoal(2, new AbilityGoal(this, ERUPTION, 120, 4, 16, 16, true));
	}

	@Override
	public int getAbilityAnimationDuration(int abilityId) {
		return 24;
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target, int id) {
		// Any id other than ERUPTION falls through to Lava Flow, so the else branch covers
		// LAVA_FLOW (0) and any unexpected id.
		if (id == ERUPTION) {
			// One boulder per spread value makes a fan: a straight shot at 0 with one either side
			// at -12 and 12.
			for (float spread : new float[]{-12, 0, 12}) shoot(level, target, MAGMA, spread);
			level.sendParticles(ParticleTypes.LAVA, getX(), getY() + getBbHeight(), getZ(), 20, 0.6, 0.3, 0.6, 0);
			playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 0.8f, 1.4f);
		} else {
			// lava flow: burns every foe around the golem
			hitAround(level, 4.5, 6, 0.3, 0.1, null, enemy -> enemy.igniteForTicks(100));
			// The flame ring at radius 4.0 sits just inside the 4.5-block hit radius; each enemy
			// hit is also set burning for 100 ticks (five seconds) by the callback.
			ring(level, ParticleTypes.FLAME, 4.0, 40);
			level.sendParticles(ParticleTypes.LAVA, getX(), getY() + 0.3, getZ(), 15, 2.0, 0.1, 2.0, 0);
			playSoundAt(level, SoundEvents.LAVA_POP, 1.5f, 0.6f);
		}
	}

	@Override
	protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
		// Sixty ticks of burning is three seconds, shorter than the 100-tick burn from Lava Flow.
		target.igniteForTicks(60);
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.LAVA_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.MAGMA_CUBE_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.MAGMA_CUBE_DEATH;
	}
}
