/*
 * Defines a fast, fragile spider that fights in melee and has one ranged ability: a cable shot
 * that slows its target. With only one ability, its goal and performAbility take no ability id,
 * and each cast fires the shared cable spec.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The Mech Spider. A fast, fragile mechanical spider with a melee attack and
 * a single ranged ability.
 *
 * <p><b>Ability — Net Cable:</b> a cable shot that applies Slowness III, used
 * at targets 3 to 12 blocks away.
 */
public class MechSpider extends VersusMonster {
	/**
	 * Amplifier 2 on Slowness is Slowness III, lasting 60 ticks (three seconds).
	 */
	private static final VersusProjectile.Spec CABLE = VersusProjectile.Spec
			.magic(Items.COBWEB, 2.0f, 1.4f)
			.effect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 2))
			.trail(ParticleTypes.SMOKE);

	public MechSpider(EntityType<? extends MechSpider> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return VersusMonster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 22)
				.add(Attributes.MOVEMENT_SPEED, 0.32)
				.add(Attributes.ATTACK_DAMAGE, 3)
				.add(Attributes.ARMOR, 2)
				.add(Attributes.FOLLOW_RANGE, 32);
	}

	@Override
	protected void registerAbilityGoals() {
		// The only goal added here, at priority 1; no ability id is passed, unlike in the
		// multi-ability monsters.
		goalSelector.addGoal(1, new AbilityGoal(this, 70, 3, 12, 6, true));
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target) {
		// Zero spread sends the cable straight at the target.
		shoot(level, target, CABLE, 0);
		playSoundAt(level, SoundEvents.PISTON_EXTEND, 0.8f, 1.6f);
	}

	@Override
	public float getVoicePitch() {
		// Raises the inherited pitch by 30 percent.
		return super.getVoicePitch() * 1.3f; // higher-pitched voice
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.SPIDER_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.COPPER_HIT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.SPIDER_DEATH;
	}
}
