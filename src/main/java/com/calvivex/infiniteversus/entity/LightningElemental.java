package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
 * The Lightning Elemental. A hovering mote of storm with a chain bolt and a
 * leaping dash.
 *
 * <p><b>Ability 0 — Chain Bolt:</b> strikes the target, then a visible arc
 * leaps to the nearest other enemy within 5 blocks, hitting up to three
 * enemies in total, each hop weaker. Used at up to 12 blocks.
 * <p><b>Ability 1 — Dash:</b> leaps at a target 4 to 10 blocks away and
 * strikes it.
 */
public class LightningElemental extends VersusMonster {
	public static final int CHAIN = 0;
	public static final int DASH = 1;
	public static final int CHAIN_TARGETS = 3;

	/**
	 * Holds one damage value per hop. It needs at least CHAIN_TARGETS entries, or the loop indexes
	 * past its end.
	 */
	private static final float[] CHAIN_DAMAGE = {6.0f, 4.0f, 3.0f};
	private static final double JUMP_RANGE = 5.0;

	public LightningElemental(EntityType<? extends LightningElemental> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return VersusMonster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 44)
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.ATTACK_DAMAGE, 5)
				.add(Attributes.FOLLOW_RANGE, 32);
	}

	@Override
	protected void registerAbilityGoals() {
		// Chain is tried at 0 to 12 blocks and Dash at 4 to 10.
		goalSelector.addGoal(1, new AbilityGoal(this, CHAIN, 80, 0, 12, 8, true));
		goalSelector.addGoal(2, new AbilityGoal(this, DASH, 90, 4, 10, 4, false));
	}

	@Override
	protected boolean hovers() {
		return true;
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target, int id) {
		if (id == DASH) {
			leapStrike(target, 1.4, 0.3, 6, 0.2);
			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.0, getZ(), 20, 0.4, 0.6, 0.4, 0.2);
			playSoundAt(level, SoundEvents.BREEZE_CHARGE, 1.0f, 1.4f);
		} else {
			// The first target takes damage through smite; later hops deal indirect magic damage.
			smite(level, target, CHAIN_DAMAGE[0]);
			// struck starts with the first target so the arc never returns to it. It is mutable
			// because hops are appended.
			List<LivingEntity> struck = new ArrayList<>(List.of(target));
			LivingEntity current = target;
			// At most CHAIN_TARGETS - 1 = 2 hops follow the first strike, for at most 6 + 4 + 3 =
			// 13 damage in total.
			for (int i = 1; i < CHAIN_TARGETS; i++) {
				// A final copy is needed because the lambdas below cannot capture the reassigned
				// current.
				final LivingEntity origin = current;
				// The search box is the previous victim's box grown by 5 blocks, not the
				// elemental's, so the chain can reach past 12 blocks. The nearest candidate by
				// squared distance wins.
				LivingEntity next = level.getEntitiesOfClass(LivingEntity.class,
						origin.getBoundingBox().inflate(JUMP_RANGE),
						other -> isEnemy(other) && !struck.contains(other))
						.stream()
						.min(Comparator.comparingDouble(other -> other.distanceToSqr(origin)))
						.orElse(null);
				// The chain stops early when no unstruck enemy is in reach.
				if (next == null) break;
				arc(level, origin.getBoundingBox().getCenter(), next.getBoundingBox().getCenter());
				next.hurtServer(level, damageSources().indirectMagic(this, this), CHAIN_DAMAGE[i]);
				struck.add(next);
				current = next;
			}
			playSoundAt(level, SoundEvents.LIGHTNING_BOLT_IMPACT, 0.8f, 1.6f);
		}
	}

	/** A crackling line of instant particles standing in for a lightning arc. */
	private static void arc(ServerLevel level, Vec3 from, Vec3 to) {
		// i runs from 0 to 12 inclusive, giving 13 points that include both ends.
		for (int i = 0; i <= 12; i++) {
			Vec3 point = from.lerp(to, i / 12.0);
			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z, 2, 0.05, 0.05, 0.05, 0);
		}
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.BREEZE_IDLE_AIR;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.BREEZE_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.BREEZE_DEATH;
	}
}
