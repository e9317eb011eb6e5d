/*
 * Sketch is a monster with two ability slots, registered as AbilityGoals and dispatched by
 * performAbility. Scribble draws a wobbling particle line to a visible target, then damages, slows
 * and blinds it. Redraw teleports behind the target, relative to where the target is looking, and
 * strikes. On the client, a small chance each tick drops falling graphite particles.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.DustParticleOptions;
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
 * 스케치.
 *
 * 문지름(scribble) — 시선이 닿는 대상에게 선을 긋는다. 명중하면 3초 느려지고 1.5초 실명.
 *
 * 고쳐 그리기(redraw) — 대상의 등 뒤로 순간이동해 후려친다.
 * 20칸 밖에서는 발동하지 않는다.
 */
public class Sketch extends VersusMonster {
	public static final int SCRIBBLE = 0;
	public static final int REDRAW = 1;

	/** 문지름 사거리 / 위력 */
	public static final double SCRIBBLE_RANGE = 16.0;
	public static final float SCRIBBLE_DAMAGE = 8.0f;
	/** 고쳐 그리기 — 이 거리 밖에서는 등 뒤를 잡을 수 없다 */
	public static final double REDRAW_RANGE = 20.0;
	public static final float REDRAW_DAMAGE = 12.0f;

	/** 먹 자국 입자 */
	private static final DustParticleOptions GRAPHITE = new DustParticleOptions(0x3A3A44, 1.0f);

	public Sketch(EntityType<? extends Sketch> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return createMonsterAttributes()
				.add(Attributes.MAX_HEALTH, 200.0)
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.ATTACK_DAMAGE, 13.0)
				.add(Attributes.ARMOR, 4.0)
				.add(Attributes.FOLLOW_RANGE, 36.0);
	}

	@Override
	protected void registerAbilityGoals() {
		goalSelector.addGoal(1, new AbilityGoal(this, SCRIBBLE, 80, 3.0, 16.0, 14, true));
		goalSelector.addGoal(1, new AbilityGoal(this, REDRAW, 140, 5.0, 20.0, 10, false));
	}

	@Override
	public int getAbilityAnimationDuration(int slot) {
		// Any slot other than SCRIBBLE, including unknown ones, gets 14.
		return slot == SCRIBBLE ? 18 : 14;
	}

	@Override
	public void performAbility(ServerLevel level, LivingEntity target, int slot) {
		switch (slot) {
			case SCRIBBLE -> scribble(level, target);
			case REDRAW -> redraw(level, target);
			default -> { }
		}
	}

	public boolean scribble(ServerLevel level, LivingEntity target) {
		// 256 is SCRIBBLE_RANGE squared (16²), but the literal is not tied to the constant.
		if (distanceToSqr(target) > 256.0 || !hasLineOfSight(target)) {
			return false;
		}

		Vec3 from = getEyePosition();
		Vec3 to = target.getBoundingBox().getCenter();
		// Roughly three particles per block, with at least 8 steps: a 10-block line gives 30 steps
		// and 31 particles.
		int steps = Math.max(8, (int) (from.distanceTo(to) * 3));
		for (int i = 0; i <= steps; i++) {
			Vec3 point = from.lerp(to, (double) i / steps);
			// 삐뚤빼뚤한 획
			double wobble = Math.sin(i * 0.9) * 0.12;
			level.sendParticles(GRAPHITE, point.x + wobble, point.y + wobble, point.z, 1, 0, 0, 0, 0);
		}
		playSoundAt(level, SoundEvents.BOOK_PAGE_TURN, 2.0f, 0.6f);

		// The line and sound play even when the hit is rejected. In that case the method returns
		// false and applies no effects.
		if (!target.hurtServer(level, damageSources().indirectMagic(this, this), SCRIBBLE_DAMAGE)) {
			return false;
		}
		target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), this); // 3초
		target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0), this); // 1.5초 — 먹에 가려진다
		level.sendParticles(GRAPHITE, to.x, to.y, to.z, 20, 0.3, 0.5, 0.3, 0.0);
		return true;
	}

	public boolean redraw(ServerLevel level, LivingEntity target) {
		if (distanceToSqr(target) > REDRAW_RANGE * REDRAW_RANGE) {
			return false;
		}

		// 떠나는 자리에 먹과 재가 흩어진다
		level.sendParticles(GRAPHITE, getX(), getY() + 1.0, getZ(), 30, 0.3, 0.8, 0.3, 0.0);
		level.sendParticles(ParticleTypes.WHITE_ASH, getX(), getY() + 1.0, getZ(), 20, 0.3, 0.8, 0.3, 0.02);

		// 적이 보는 방향의 등 뒤 1.6칸에 다시 번진다
		Vec3 look = target.getLookAngle().multiply(1, 0, 1);
		// Horizontal facing only. When the target looks almost straight up or down, the flattened
		// vector is near zero, so +z is used instead of normalizing it.
		Vec3 back = look.lengthSqr() < 1.0e-4 ? new Vec3(0, 0, 1) : look.normalize();
		// Subtracting the facing puts Sketch behind the target: a target at x=10 facing +x gets
		// Sketch at x=8.4.
		Vec3 behind = target.position().subtract(back.scale(1.6));
		teleportTo(behind.x, target.getY(), behind.z);
		getLookControl().setLookAt(target, 180.0f, 90.0f);

		level.sendParticles(GRAPHITE, getX(), getY() + 1.0, getZ(), 30, 0.3, 0.8, 0.3, 0.0);
		playSoundAt(level, SoundEvents.VILLAGER_WORK_CARTOGRAPHER, 2.0f, 1.2f);

		// The teleport has already happened, so a rejected hit still leaves Sketch behind the
		// target and only changes the return value.
		return target.hurtServer(level, damageSources().mobAttack(this), REDRAW_DAMAGE);
	}

	@Override
	public void tick() {
		super.tick();
		if (level().isClientSide() && random.nextInt(4) == 0) {
			level().addParticle(GRAPHITE,
					getRandomX(0.6), getY() + random.nextDouble() * getBbHeight(), getRandomZ(0.6),
					0, -0.02, 0);
		}
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.BOOK_PAGE_TURN;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.VILLAGER_WORK_LIBRARIAN;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.BOOK_PUT;
	}

	@Override
	public float getVoicePitch() {
		return 1.2f;
	}
}
