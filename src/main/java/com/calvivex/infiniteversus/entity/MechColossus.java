/*
 * Defines a heavily armoured war machine with three abilities picked by goals at different ranges:
 * a rocket-fist shot, a slam around itself and a close-range flame cone. Each goal passes its
 * ability id to performAbility, whose switch runs the matching effect. A lowered voice pitch and
 * mechanical sounds complete its profile.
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
 * The Mech Colossus. A slow, heavily armoured war machine that cannot be
 * knocked back.
 *
 * <p><b>Ability 0 — Rocket Fist:</b> a fist shot with strong knockback, fired
 * at targets 4 to 16 blocks away.
 * <p><b>Ability 1 — Shockwave:</b> a slam that damages and launches every
 * enemy within 6 blocks.
 * <p><b>Ability 2 — Flamethrower:</b> a cone of flame at close range.
 */
public class MechColossus extends VersusMonster {
	public static final int ROCKET_PUNCH = 0;
	public static final int SHOCKWAVE = 1;
	public static final int FLAMETHROWER = 2;

	/**
	 * Shared by every Rocket Fist shot; knockback 1.5 gives the hit its push and the flame trail
	 * marks its path.
	 */
	private static final VersusProjectile.Spec ROCKET_FIST = VersusProjectile.Spec
			.magic(Items.FIREWORK_ROCKET, 10.0f, 1.4f)
			.knockback(1.5)
			.trail(ParticleTypes.FLAME);

	public MechColossus(EntityType<? extends MechColossus> type, Level level) {
		super(type, level);
	}

	/**
	 * Knockback resistance of 1.0 is the attribute's full value, so hits do not push the colossus
	 * at all.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return VersusMonster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 210)
				.add(Attributes.MOVEMENT_SPEED, 0.21)
				.add(Attributes.ATTACK_DAMAGE, 14)
				.add(Attributes.ARMOR, 12)
				.add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
				.add(Attributes.FOLLOW_RANGE, 40);
	}

	@Override
	protected void registerAbilityGoals() {
		// The two close-range abilities share priority 1, ahead of Rocket Fist at 2, so up close
		// the slam and flame cone are preferred.
		goalSelector.addGoal(1, new AbilityGoal(this, SHOCKWAVE, 120, 0, 6, 14, true));
		goalSelector.addGoal(1, new AbilityGoal(this, FLAMETHROWER, 90, 0, 6, 10, true));
		goalSelector.addGoal(2, new AbilityGoal(this, ROCKET_PUNCH, 80, 4, 16, 12, true));
	}

	@Override
	public int getAbilityAnimationDuration(int abilityId) {
		return abilityId == SHOCKWAVE ? 28 : 20;
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target, int id) {
		// An id outside the three constants matches no case and does nothing.
		switch (id) {
			case ROCKET_PUNCH -> {
				shoot(level, target, ROCKET_FIST, 0);
				playSoundAt(level, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.4f, 0.6f);
			}
			case SHOCKWAVE -> {
				// Radius 6 and damage 9 for each enemy caught, with no status effect passed.
				hitAround(level, 6, 9, 1.0, 0.6, null);
				level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 4, 2.0, 0.1, 2.0, 0);
				ring(level, ParticleTypes.ELECTRIC_SPARK, 5.5, 48);
				playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 0.6f);
			}
			case FLAMETHROWER -> {
				// The cone is aimed at the current target, so the target's direction decides which
				// enemies it covers; no status effect is passed.
				breathCone(level, target, 6, 30, 8, null, 100, ParticleTypes.FLAME);
				playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.2f, 0.6f);
			}
		}
	}

	@Override
	public float getVoicePitch() {
		// Halves whatever pitch the parent returns.
		return super.getVoicePitch() * 0.5f; // deep voice
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.PISTON_CONTRACT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.IRON_GOLEM_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.IRON_GOLEM_DEATH;
	}
}
