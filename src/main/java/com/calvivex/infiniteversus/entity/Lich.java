/*
 * Defines a hovering ranged caster that never melees: two ability goals fire a withering orb or a
 * life-draining pulse, while a distance-keeping goal moves it relative to the target.
 * performAbility branches on the ability id chosen by those goals, and onAbilityStart plays a
 * wind-up sound only for the drain. The drain pulse heals the lich by the fixed damage times the
 * number of enemies it hit.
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
 * The Lich. A hovering caster without a melee attack that keeps its distance
 * from its target.
 *
 * <p><b>Ability 0 — Shadow Orb:</b> a withering bolt trailing soul fire, cast
 * at targets 2 to 20 blocks away.
 * <p><b>Ability 1 — Drain:</b> a pulse that deals {@link #DRAIN_DAMAGE} to
 * every enemy within 7 blocks and heals the lich by that amount for each one hit.
 */
public class Lich extends VersusMonster {
	private static final int SHADOW_ORB = 0;
	private static final int DRAIN = 1;

	/**
	 * Serves both as the damage dealt to each drained enemy and as the heal gained per enemy, so
	 * changing it scales both sides equally.
	 */
	private static final float DRAIN_DAMAGE = 6;

	/**
	 * Amplifier 1 on the effect means Wither II, lasting 100 ticks (five seconds).
	 */
	private static final VersusProjectile.Spec ORB = VersusProjectile.Spec
			.magic(Items.ECHO_SHARD, 7.0f, 1.3f)
			.effect(new MobEffectInstance(MobEffects.WITHER, 100, 1))
			.trail(ParticleTypes.SOUL_FIRE_FLAME);

	public Lich(EntityType<? extends Lich> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return VersusMonster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 170)
				.add(Attributes.MOVEMENT_SPEED, 0.24)
				.add(Attributes.ATTACK_DAMAGE, 6)
				.add(Attributes.ARMOR, 6)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
				.add(Attributes.FOLLOW_RANGE, 40);
	}

	@Override
	protected void registerAbilityGoals() {
		// Both ability goals share priority 1, ahead of the distance-keeping goal at 2.
		goalSelector.addGoal(1, new AbilityGoal(this, DRAIN, 160, 0, 7, 16, true));
		goalSelector.addGoal(1, new AbilityGoal(this, SHADOW_ORB, 40, 2, 20, 8, true));
		goalSelector.addGoal(2, new KeepDistanceGoal(this, 6, 14, 1.0));
	}

	@Override
	protected boolean usesMeleeAttack() {
		return false;
	}

	@Override
	protected boolean hovers() {
		return true;
	}

	@Override
	public int getAbilityAnimationDuration(int abilityId) {
		// Drain returns 28 and any other id 16, so the pulse animation runs longer than the orb
		// cast.
		return abilityId == DRAIN ? 28 : 16;
	}

	@Override
	public void onAbilityStart(ServerLevel level, LivingEntity target, int id) {
		// Only Drain gets a wind-up sound; Shadow Orb starts silently.
		if (id == DRAIN) playSoundAt(level, SoundEvents.EVOKER_PREPARE_ATTACK, 1.2f, 0.5f);
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target, int id) {
		if (id == SHADOW_ORB) {
			shoot(level, target, ORB, 0);
			playSoundAt(level, SoundEvents.WITHER_SHOOT, 0.7f, 1.3f);
		} else {
			// Aim point for the soul beams, 1.4 blocks above the lich's feet.
			Vec3 heart = position().add(0, 1.4, 0);
			// The returned count drives the heal below; the lambda runs for each enemy hit and
			// draws that enemy's beam.
			int drained = hitAround(level, 7, DRAIN_DAMAGE, 0, 0, null, enemy -> {
				// soul beam from the victim to the lich
				Vec3 from = enemy.position().add(0, enemy.getBbHeight() * 0.5, 0);
				// Nine points, from i = 0 to 8 in steps of one eighth, so the beam includes both
				// the victim's midpoint and the lich's heart.
				for (int i = 0; i <= 8; i++) {
					Vec3 point = from.lerp(heart, i / 8.0);
					level.sendParticles(ParticleTypes.SOUL, point.x, point.y, point.z, 1, 0.05, 0.05, 0.05, 0);
				}
			});
			// Three enemies drained gives 3 × 6 = 18 health; with none hit the heal is zero.
			heal(drained * DRAIN_DAMAGE);
			playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 1.5f, 0.6f);
		}
	}

	@Override
	public float getVoicePitch() {
		return super.getVoicePitch() * 0.6f; // lower, hollow voice
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.SKELETON_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.SKELETON_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.SKELETON_DEATH;
	}
}
