/*
 * Defines a fragile support caster that never melees: it summons clockwork soldiers, slows nearby
 * enemies and keeps its distance from the target. Both ability goals hand their id to
 * performAbility, which branches to the summon or to a slowing pulse. getAbilityAnimationDuration
 * gives the summon a longer animation than the pulse.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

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

/**
 * The Mad Clockmaker. A fragile caster without a melee attack that keeps its
 * distance from its target.
 *
 * <p><b>Ability 0 — Slow Time:</b> a pulse that gives every enemy within 8
 * blocks Slowness III.
 * <p><b>Ability 1 — Automatons:</b> summons two clockwork soldiers. Used at up
 * to 20 blocks.
 */
public class MadClockmaker extends VersusMonster {
	public static final int SLOW_TIME = 0;
	public static final int AUTOMATONS = 1;

	public MadClockmaker(EntityType<? extends MadClockmaker> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return VersusMonster.createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 46)
				.add(Attributes.MOVEMENT_SPEED, 0.26)
				.add(Attributes.ATTACK_DAMAGE, 4)
				.add(Attributes.FOLLOW_RANGE, 40);
	}

	@Override
	protected void registerAbilityGoals() {
		// Automatons is added before Slow Time at the same priority 1; the distance goal at 2
		// ranks behind both.
		goalSelector.addGoal(1, new AbilityGoal(this, AUTOMATONS, 240, 0, 20, 20, true));
		goalSelector.addGoal(1, new AbilityGoal(this, SLOW_TIME, 140, 0, 8, 12, true));
		goalSelector.addGoal(2, new KeepDistanceGoal(this, 5, 12, 1.0));
	}

	@Override
	protected boolean usesMeleeAttack() {
		return false;
	}

	@Override
	public int getAbilityAnimationDuration(int abilityId) {
		// Thirty for Automatons, twenty for Slow Time or any other id.
		return abilityId == AUTOMATONS ? 30 : 20;
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target, int id) {
		if (id == AUTOMATONS) {
			// Spawns two soldiers of the registered clockwork type on each cast.
			summon(level, ModEntities.CLOCKWORK_SOLDIER, 2, 400, 4);
			ring(level, ParticleTypes.CRIT, 2.0, 20);
			playSoundAt(level, SoundEvents.CROSSBOW_LOADING_MIDDLE.value(), 1.4f, 0.6f);
		} else {
			// Zero damage, so the pulse only applies its effect: 80 ticks (four seconds) of
			// Slowness at amplifier 2, which is Slowness III.
			hitAround(level, 8, 0, 0, 0, new MobEffectInstance(MobEffects.SLOWNESS, 80, 2));
			// The enchant ring at radius 6.0 is drawn inside the 8-block effect radius.
			ring(level, ParticleTypes.ENCHANT, 6.0, 48);
			level.sendParticles(ParticleTypes.ENCHANT, getX(), getY() + 1.5, getZ(), 40, 1.0, 1.0, 1.0, 1.0);
			playSoundAt(level, SoundEvents.BELL_RESONATE, 1.5f, 0.6f);
		}
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.VILLAGER_AMBIENT;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.VILLAGER_HURT;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.VILLAGER_DEATH;
	}
}
