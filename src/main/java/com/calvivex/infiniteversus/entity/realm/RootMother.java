/*
 * RootMother is a stationary realm boss whose bark halves incoming damage until a broken fruit
 * totem exposes it. While the boss is in its realm, each AI step cancels its navigation, so it
 * stays rooted in place. Breaking a fruit calls onTotemBroken, which opens the exposure window,
 * deals a share of max health and notifies nearby players. Awakening and phase changes ask the
 * WorldtreeArena to spawn fruits, and death discards the totems that are left. The parent class
 * chooses attacks from ATTACKS, and execute dispatches each one by its id string. Exposure is kept
 * as an absolute tick in exposedUntil and saved as the number of ticks left.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.realm.WorldtreeArena;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class RootMother extends RealmBoss {
	// ─── 튜닝 상수 ───
	public static final float BARK_SHIELD = 0.5f;
	/**
	 * Used as a fraction of max health per broken fruit: a boss with 2000 max health takes 120
	 * magic damage.
	 */
	public static final float FRUIT_DAMAGE = 0.06f;
	public static final int EXPOSED_TICKS = 200;         // 10초

	// 공격별 파라미터
	public static final double ROOT_RADIUS = 2.0;
	public static final int ROOT_DELAY = 25;
	public static final double SWEEP_RADIUS = 9.0;
	public static final double POLLEN_RADIUS = 3.5;
	public static final double WRATH_RADIUS = 26.0;

	/**
	 * Each id here must match a case in execute, or the attack falls to the empty default branch
	 * and does nothing.
	 */
	private static final List<Attack> ATTACKS = List.of(
			new Attack("root_burst", 1, 18, 40, 40, 2),
			new Attack("thorn_volley", 1, 14, 30, 32, 2),
			new Attack("seed_scatter", 1, 20, 30, 40),
			new Attack("root_sweep", 2, 16, 30, 10, 2),
			new Attack("pollen_cloud", 2, 18, 40, 32),
			new Attack("yggdrasil_wrath", 3, 30, 90, 40));

	private static final VersusProjectile.Spec THORN = VersusProjectile.Spec.magic(Items.SWEET_BERRIES, 9f, 1.4f)
			.effect(new MobEffectInstance(MobEffects.POISON, 60, 0))
			.trail(ParticleTypes.COMPOSTER);

	private static final BlockParticleOption ROOT_DUST =
			new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState());

	/**
	 * Absolute tickCount at which exposure ends, so it needs no per-tick countdown. It is compared
	 * against tickCount, so it is only meaningful relative to the current entity's tick counter.
	 */
	private int exposedUntil;

	public RootMother(EntityType<? extends RootMother> type, Level level) {
		super(type, level);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return createBossAttributes(2000f, 0.2, 18.0, 1.4);
	}

	@Override
	public Realm realm() {
		return Realm.WORLDTREE;
	}

	@Override
	public List<Attack> attacks() {
		return ATTACKS;
	}

	/** 영역 안에서는 뿌리에 결속되어 움직이지 않는다. */
	public boolean rooted() {
		return inRealm();
	}

	@Override
	protected void move(LivingEntity target) {
		// Navigation is also stopped after every server AI step, so a path that the parent class
		// starts in the same step never gets followed.
		if (rooted()) {
			getNavigation().stop();
		} else {
			super.move(target);
		}
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		super.customServerAiStep(level);
		if (rooted()) {
			getNavigation().stop();
		}
	}

	@Override
	protected ParticleOptions telegraphParticle(Attack attack) {
		return attack.id().equals("pollen_cloud") ? ParticleTypes.SPORE_BLOSSOM_AIR : ParticleTypes.HAPPY_VILLAGER;
	}

	@Override
	protected void onAttackStart(ServerLevel level, Attack attack) {
		playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 3f, attack.id().equals("yggdrasil_wrath") ? 0.4f : 0.6f);
	}

	public boolean isExposed() {
		return tickCount < exposedUntil;
	}

	public void expose(int ticks) {
		// Math.max means a shorter exposure never cuts a longer one short: with exposedUntil at
		// 300 and tickCount at 250, expose(20) leaves it at 300.
		exposedUntil = Math.max(exposedUntil, tickCount + ticks);
	}

	@Override
	protected float shieldDamage(ServerLevel level, DamageSource source, float amount) {
		if (isExposed()) {
			return amount; // 드러난 껍질은 온전히 상처 입는다
		}
		// The root-dust puff shows only for hits that have a causing entity. The damage is halved
		// either way: 20 damage becomes 10.
		if (source.getEntity() != null) {
			level.sendParticles(ROOT_DUST,
					getX(), getY() + getBbHeight() * 0.5, getZ(), 6, 0.8, 1.2, 0.8, 0.05);
		}
		return amount * BARK_SHIELD;
	}

	@Override
	protected void tickMechanic(ServerLevel level) {
		if (isExposed() && tickCount % 5 == 0) {
			level.sendParticles(ParticleTypes.FALLING_HONEY,
					getX(), getY() + getBbHeight() * 0.6, getZ(), 4, 0.7, 1.0, 0.7, 0.0);
		}
		// 규칙 시각화(서버 책임): 남아 있는 열매에서 보스의 머리까지 입자 줄이 이어진다
		if (inRealm() && tickCount % 10 == 0) {
			Vec3 crown = position().add(0, getBbHeight() * 0.85, 0);
			for (RealmTotem totem : totems(level)) {
				Vec3 from = totem.position().add(0, 0.5, 0);
				// One tenth of the crown-to-totem vector. i runs from 1 to 9, so nine particles
				// are drawn, and the points on the totem and the crown themselves are skipped.
				Vec3 step = crown.subtract(from).scale(0.1);
				for (int i = 1; i < 10; i++) {
					Vec3 p = from.add(step.scale(i));
					level.sendParticles(ParticleTypes.COMPOSTER, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
				}
			}
		}
	}

	@Override
	public void onTotemBroken(ServerLevel level, RealmTotem totem) {
		expose(EXPOSED_TICKS);
		// The cooldown is cleared just before the fruit damage is applied through hurtServer.
		damageCooldownTime = 0;
		hurtServer(level, damageSources().magic(), getMaxHealth() * FRUIT_DAMAGE);
		int left = totems(level).size();
		Component message = Component.translatable("infiniteversus.realm_boss.root_mother.fruit", left)
				.withStyle(ChatFormatting.GREEN);
		for (ServerPlayer p : level.players()) {
			// 9216 is 96 squared, so only players within 96 blocks get the overlay message.
			if (p.distanceToSqr(this) < 9216.0) {
				p.sendOverlayMessage(message);
			}
		}
		level.sendParticles(ParticleTypes.FALLING_HONEY, getX(), getY() + getBbHeight() * 0.7, getZ(),
				30, 1.0, 1.0, 1.0, 0.0);
		playSoundAt(level, SoundEvents.HONEY_BLOCK_BREAK, 3f, 0.5f);
		playSoundAt(level, SoundEvents.CHERRY_WOOD_BREAK, 3f, 0.6f);
	}

	@Override
	protected void onAwaken(ServerLevel level) {
		if (inRealm() && Realms.arena(realm()) instanceof WorldtreeArena arena) {
			// On awaken, fruits are spawned only when fewer than 4 totems exist. onPhaseChange
			// spawns them without this check.
			if (totems(level).size() < 4) {
				arena.spawnFruits(level);
			}
		}
	}

	@Override
	protected void onPhaseChange(ServerLevel level, int phase) {
		if (inRealm() && Realms.arena(realm()) instanceof WorldtreeArena arena) {
			arena.spawnFruits(level); // 새로 익은 열매가 영역을 채운다
		}
	}

	@Override
	protected void onDeath(ServerLevel level) {
		// Any totems still standing when the boss dies are removed.
		for (RealmTotem totem : totems(level)) {
			totem.discard();
		}
	}

	// ─── 회전 ───

	@Override
	protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
		switch (attack.id()) {
			case "root_burst" -> rootBurst(level);
			case "thorn_volley" -> thornVolley(level, target);
			case "seed_scatter" -> seedScatter(level);
			case "root_sweep" -> rootSweep(level);
			case "pollen_cloud" -> pollenCloud(level);
			case "yggdrasil_wrath" -> wrath(level);
			default -> { }
		}
	}

	/** 뿌리 장판 — 적 위치에 장판이 깔린 뒤 한 박자 뒤 가시가 솟는다. */
	private void rootBurst(ServerLevel level) {
		// Target spots are captured once, when the attack fires, so the telegraph and the spikes
		// land where enemies stood then, even if they move away during ROOT_DELAY.
		List<Vec3> spots = new ArrayList<>();
		for (LivingEntity e : enemiesAround(level, 40)) {
			spots.add(e.position());
			if (phase() >= 3) {
				// From phase 3 on, each enemy gets a second spot, offset by up to ±3 blocks on x
				// and z.
				spots.add(e.position().add((random.nextDouble() - 0.5) * 6, 0, (random.nextDouble() - 0.5) * 6));
			}
		}
		// The telegraph dust and the delayed spike burst both use ROOT_DELAY, so the spikes come
		// as the warning particles end.
		repeat(ROOT_DELAY, 5, t -> {
			for (Vec3 spot : spots) {
				level.sendParticles(ROOT_DUST, spot.x, spot.y + 0.1, spot.z, 8, 0.8, 0.0, 0.8, 0.1);
			}
		});
		later(ROOT_DELAY, () -> {
			for (Vec3 spot : spots) {
				rootSpike(level, spot, ROOT_RADIUS, dmg(14), 0.9);
			}
			playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 3f, 0.5f);
		});
	}

	/** 가시 한 줄기 — 솟아오르며 맞닿은 적을 베고 띄우며 느리게 한다. 명중 수를 돌려준다. */
	private int rootSpike(ServerLevel level, Vec3 at, double radius, float damage, double lift) {
		int hit = 0;
		for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
				new AABB(at, at).inflate(radius, 2.0, radius),
				en -> isEnemy(en) && en.position().distanceToSqr(at) < radius * radius + 1.0)) {
			// Slowness, lift and the hit count only apply when hurtServer accepts the damage.
			if (e.hurtServer(level, damageSources().indirectMagic(this, this), damage)) {
				e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 3), this);
				e.push(0, lift, 0);
				e.needsSync = true;
				hit++;
			}
		}
		for (int h = 0; h < 3; h++) {
			level.sendParticles(ROOT_DUST, at.x, at.y + h, at.z, 10, 0.3, 0.3, 0.3, 0.1);
		}
		level.sendParticles(ParticleTypes.COMPOSTER, at.x, at.y + 1, at.z, 10, 0.5, 0.8, 0.5, 0.0);
		return hit;
	}

	/** 가시 분사 — 적 방향으로 부채꼴, 닿으면 독. */
	private void thornVolley(ServerLevel level, @Nullable LivingEntity target) {
		if (target == null) {
			return;
		}
		int count = phase() >= 3 ? 7 : 5;
		for (int i = 0; i < count; i++) {
			// Spreads the shots symmetrically around the aim line in 9° steps: 5 thorns at −18,
			// −9, 0, 9 and 18 degrees, and 7 thorns at ±27.
			shoot(level, target, THORN, (i - (count - 1) / 2f) * 9f);
		}
		playSoundAt(level, SoundEvents.SWEET_BERRY_BUSH_PICK_BERRIES, 3f, 0.6f);
	}

	/** 씨앗 산포 — 포자 하수인을 소환한다. */
	private void seedScatter(ServerLevel level) {
		summon(level, ModEntities.SPORELING, 2, 600, 4);
		level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,
				getX(), getY() + getBbHeight() * 0.8, getZ(), 40, 2.0, 1.0, 2.0, 0.0);
		playSoundAt(level, SoundEvents.BIG_DRIPLEAF_TILT_DOWN, 3f, 0.5f);
	}

	/** 넝쿨 휩쓸기 — 주변을 베고 발을 묶는다. */
	private void rootSweep(ServerLevel level) {
		hitAround(level, SWEEP_RADIUS, dmg(14), 2.2, 0.6,
				new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
		// Rings are drawn at radii 2, 3.5, 5, 6.5 and 8 (9.5 would exceed SWEEP_RADIUS), with r*5
		// points each: 10, 17, 25, 32 and 40.
		for (double r = 2; r <= SWEEP_RADIUS; r += 1.5) {
			ring(level, ROOT_DUST, r, (int) (r * 5));
		}
		playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 3f, 0.5f);
		playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 3f, 0.4f);
	}

	/** 꽃가루 막 — 적 위치에 막을 펼쳐 한동안 꽃가루가 스며든다. */
	private void pollenCloud(ServerLevel level) {
		// As in rootBurst, cloud positions are fixed when the attack fires and do not follow
		// enemies.
		List<Vec3> clouds = new ArrayList<>();
		for (LivingEntity e : enemiesAround(level, 32)) {
			clouds.add(e.position());
		}
		repeat(80, 10, t -> {
			for (Vec3 cloud : clouds) {
				level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,
						cloud.x, cloud.y + 1.0, cloud.z, 12, POLLEN_RADIUS / 2, 0.6, POLLEN_RADIUS / 2, 0.0);
				level.sendParticles(ParticleTypes.FALLING_SPORE_BLOSSOM,
						cloud.x, cloud.y + 2.5, cloud.z, 6, POLLEN_RADIUS / 2, 0.2, POLLEN_RADIUS / 2, 0.0);
				pollinate(level, cloud);
			}
		});
		playSoundAt(level, SoundEvents.SPORE_BLOSSOM_BREAK, 3f, 0.5f);
	}

	/** 꽃가루 막의 피해 틱 — 막 안의 적에게 서서히 독이 스며든다. 명중 수를 돌려준다. */
	public int pollinate(ServerLevel level, Vec3 at) {
		int hit = 0;
		for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
				new AABB(at, at).inflate(POLLEN_RADIUS, 2.5, POLLEN_RADIUS),
				en -> isEnemy(en) && en.position().distanceToSqr(at) < POLLEN_RADIUS * POLLEN_RADIUS + 1.0)) {
			e.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 1), this);
			e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0), this);
			hit++;
		}
		return hit;
	}

	/** 세계수의 분노 — 적을 끌어당긴 뒤 안쪽부터 뿌리 고리가 차례로 치솟는다. */
	private void wrath(ServerLevel level) {
		showTitle(level,
				Component.translatable("infiniteversus.realm_boss.root_mother.wrath")
						.withStyle(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD),
				Component.empty());
		for (LivingEntity e : enemiesAround(level, 40)) {
			pull(e, 1.2, 0.2);
		}
		Vec3 center = position();
		// Outside the realm the wrath shrinks from 26 to 14 blocks.
		double reach = inRealm() ? WRATH_RADIUS : 14.0;
		int rings = 6;
		for (int k = 0; k < rings; k++) {
			// The span from 3 to reach is split into six equal bands. With reach 26, band k=0
			// covers 3 to about 6.83, and the bands fire at delays 20, 26, …, 50, from the inside
			// out. Nothing within 3 blocks of the center is struck.
			double inner = 3 + (reach - 3) * k / rings;
			double outer = 3 + (reach - 3) * (k + 1) / rings;
			later(20 + k * 6, () -> {
				rootRing(level, center, inner, outer, dmg(16));
				// Pitch rises with the band: inner 3 gives 0.4375.
				playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 3f, 0.4f + 0.05f * (float) inner / 4f);
			});
		}
		playSoundAt(level, SoundEvents.WARDEN_ROAR, 3f, 0.6f);
	}

	/** 뿌리 고리 한 겹 — 띄워서 베고 묶는다. 명중 수를 돌려준다. */
	public int rootRing(ServerLevel level, Vec3 center, double inner, double outer, float damage) {
		int hit = 0;
		for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
				new AABB(center, center).inflate(outer, 3.0, outer), this::isEnemy)) {
			// Only horizontal distance counts. The query box is 3 blocks tall.
			double d = Math.sqrt(e.position().subtract(center).horizontalDistanceSqr());
			// The band is inclusive at both ends, so an enemy exactly on a shared boundary can be
			// struck by two consecutive rings. Airborne enemies are skipped, so jumping avoids a
			// ring.
			if (d < inner || d > outer || !e.onGround()) {
				continue;
			}
			if (e.hurtServer(level, damageSources().indirectMagic(this, this), damage)) {
				e.push(0, 0.8, 0);
				e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 2), this);
				e.needsSync = true;
				hit++;
			}
		}
		double mid = (inner + outer) / 2;
		// Particle count scales with the ring's middle radius: a middle radius of 4.9 gives 24
		// points.
		int points = (int) (mid * 5);
		for (int i = 0; i < points; i++) {
			double a = Math.PI * 2 * i / points;
			level.sendParticles(ROOT_DUST, center.x + Math.cos(a) * mid, center.y + 0.3,
					center.z + Math.sin(a) * mid, 2, 0.3, 0.3, 0.3, 0.1);
		}
		return hit;
	}

	/** 근접 공격에 맞은 대상은 굼떠진다. */
	@Override
	protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
		target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this);
	}

	// ─── 저장 / 클라이언트 ───

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		// Saved as remaining ticks rather than the absolute tick, clamped at 0 once exposure has
		// passed. It is then rebased onto the loaded entity's tickCount on read.
		output.putInt("ExposedFor", Math.max(0, exposedUntil - tickCount));
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		exposedUntil = tickCount + input.getIntOr("ExposedFor", 0);
	}

	@Override
	protected void ambientParticles() {
		super.ambientParticles();
		if (random.nextInt(3) == 0) {
			level().addParticle(random.nextInt(2) == 0
							? ParticleTypes.FALLING_SPORE_BLOSSOM : ParticleTypes.COMPOSTER,
					getRandomX(1.2), getY() + getBbHeight() * (0.6 + random.nextDouble() * 0.4),
					getRandomZ(1.2), 0, -0.02, 0);
		}
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return SoundEvents.AZALEA_LEAVES_BREAK;
	}

	@Override
	protected SoundEvent getHurtSound(DamageSource source) {
		return SoundEvents.WOOD_BREAK;
	}

	@Override
	protected SoundEvent getDeathSound() {
		return SoundEvents.CHERRY_WOOD_BREAK;
	}

	@Override
	public float getVoicePitch() {
		return 0.5f;
	}
}
