/*
 * Defines a stationary, gravity-free crystal entity whose soul index picks its colour and its
 * relic item. On the server it looks every 10 ticks for the nearest Infinitus within LINK_RANGE
 * and syncs a beam target point to clients. Any player hit, or damage that bypasses
 * invulnerability, shatters it. Shattering plays effects, tells nearby players which relic was
 * freed, removes the crystal and notifies the nearest boss.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.infinity.InfinityAltarBlockEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A lost soul trapped in a crystal. Shatter it to free it.
 */
public class SoulCrystal extends Entity {
	/**
	 * Holds one colour per soul, and the ten entries fix soul values to the range 0 to 9.
	 */
	public static final int[] COLORS = {-12590880, -723724, -8392630, -26070, -8730369, -12952833, -29992, -6665496,
			-7862, -13973414};

	public static final double LINK_RANGE = 72;

	/**
	 * Both values are synced to clients, but only the soul is saved; tick rebuilds the beam target
	 * within 10 ticks.
	 */
	private static final EntityDataAccessor<Integer> DATA_SOUL = SynchedEntityData.defineId(SoulCrystal.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Optional<BlockPos>> DATA_BEAM_TARGET = SynchedEntityData.defineId(SoulCrystal.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);

	/** Per-entity tick clock, started at a random offset. */
	public int time;

	public SoulCrystal(EntityType<? extends SoulCrystal> type, Level level) {
		super(type, level);
		blocksBuilding = true;
		// Picks a random start that is never saved, so crystals loaded together start out of
		// phase.
		time = random.nextInt(100000);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_SOUL, 0);
		builder.define(DATA_BEAM_TARGET, Optional.empty());
	}

	public int soul() {
		return entityData.get(DATA_SOUL);
	}

	public void setSoul(int soul) {
		// Wraps any input into range, so -1 becomes 9 and 12 becomes 2.
		entityData.set(DATA_SOUL, Math.floorMod(soul, COLORS.length));
	}

	public int color() {
		return COLORS[Math.floorMod(soul(), COLORS.length)];
	}

	public Item relic() {
		List<Item> keys = InfinityAltarBlockEntity.keys();
		// Maps the soul onto the altar keys with the same wrapping. The key list must not be
		// empty, since floorMod by zero throws.
		return keys.get(Math.floorMod(soul(), keys.size()));
	}

	public @Nullable BlockPos getBeamTarget() {
		return entityData.get(DATA_BEAM_TARGET).orElse(null);
	}

	@Override
	public void tick() {
		time++;
		super.tick();
		if (level() instanceof ServerLevel level && tickCount % 10 == 0) {
			Infinitus boss = Infinitus.nearest(level, position(), LINK_RANGE);
			// Aims at 60% of the boss's height. The link is null when no boss is in range, which
			// clears the beam.
			BlockPos link = boss != null
					? BlockPos.containing(boss.getX(), boss.getY() + boss.getBbHeight() * 0.6, boss.getZ())
					: null;
			// Writes the synced value only when the point has changed.
			if (!Optional.ofNullable(link).equals(entityData.get(DATA_BEAM_TARGET))) {
				entityData.set(DATA_BEAM_TARGET, Optional.ofNullable(link));
			}
		}
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	public boolean hurtClient(DamageSource source) {
		// Client-side prediction accepts only player hits and leaves the bypass case to
		// hurtServer.
		return !isInvulnerableToBase(source) && source.getEntity() instanceof Player;
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// Only player damage or invulnerability-bypassing damage shatters the crystal.
		if (isInvulnerableToBase(source) || isRemoved()) return false;
		// The amount is ignored, so any qualifying hit shatters at once. The earlier isRemoved
		// check keeps a second hit from shattering an already removed crystal.
		if (source.getEntity() instanceof Player || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			shatter(level);
			return true;
		}
		return false;
	}

	public void shatter(ServerLevel level) {
		level.sendParticles(new DustParticleOptions(color(), 2), getX(), getY() + 1, getZ(), 60, 0.8, 0.8, 0.8, 0.1);
		level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1, getZ(), 40, 0.3, 0.3, 0.3, 0.25);
		level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 1, getZ(), 2, 0.3, 0.3, 0.3, 0);
		level.playSound(null, getX(), getY(), getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 3f, 0.6f);
		level.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_BREAK, SoundSource.HOSTILE, 3f, 0.5f);

		Component relicName = new ItemStack(relic()).getHoverName();
		Component message = Component.translatable("infiniteversus.crystal.freed", relicName)
				.withStyle(ChatFormatting.LIGHT_PURPLE);
		for (ServerPlayer player : level.players()) {
			// Compares squared distances, so players within 72 blocks get the message.
			if (player.distanceToSqr(this) < 72 * 72) player.sendSystemMessage(message);
		}

		// Removed before the boss is notified; the boss search still uses the crystal's last
		// position.
		discard();
		Infinitus boss = Infinitus.nearest(level, position(), LINK_RANGE);
		if (boss != null) boss.onCrystalShattered(level);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putInt("soul", soul());
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		// A missing value defaults to soul 0, and out-of-range values are wrapped by setSoul.
		setSoul(input.getIntOr("soul", 0));
	}

	@Override
	protected double getDefaultGravity() {
		return 0;
	}

	@Override
	protected MovementEmission getMovementEmission() {
		return MovementEmission.NONE;
	}

	@Override
	public boolean shouldRenderAtSqrDistance(double distance) {
		// Keeps a linked crystal rendered beyond the normal distance so its beam stays visible.
		return super.shouldRenderAtSqrDistance(distance) || getBeamTarget() != null;
	}

	@Override
	public ItemStack getPickResult() {
		// Pick-block yields the relic item rather than a crystal.
		return new ItemStack(relic());
	}
}
