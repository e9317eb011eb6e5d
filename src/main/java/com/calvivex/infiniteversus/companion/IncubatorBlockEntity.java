package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModDataComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Stockage de l'œuf qui couve, avec le tick absolu d'éclosion
 * (`hatchAt`, en game time du monde).
 */
public class IncubatorBlockEntity extends BlockEntity {
	/** L'œuf en incubation (count 1, bindé). Vide = couveuse libre. */
	private ItemStack egg = ItemStack.EMPTY;
	/** Tick absolu d'éclosion (game time du monde). */
	private long hatchAt;
	/** Durée initiale en ticks — pour la progression. */
	private int duration;

	public IncubatorBlockEntity(final BlockPos pos, final BlockState state) {
		super(ModBlockEntities.INCUBATOR, pos, state);
	}

	public ItemStack egg() {
		return egg;
	}

	public @Nullable EggOwner owner() {
		// Read from the egg's component, so an empty incubator has no owner.
		return egg.get(ModDataComponents.EGG_OWNER);
	}

	/** Ticks restants avant l'éclosion. */
	public long remaining() {
		if (level == null || egg.isEmpty()) {
			return 0;
		}
		// Clamped at 0 so an overdue egg (owner offline, or fast-forwarded) never reports a
		// negative time.
		return Math.max(0, hatchAt - level.getGameTime());
	}

	public float progress() {
		// Guards against division by zero when no egg has been placed or loaded.
		if (duration <= 0) {
			return 0;
		}
		// E.g. duration 1200 and remaining 300 → 0.75.
		return 1 - remaining() / (float) duration;
	}

	/** Pose un œuf bindé, démarre le temps de couvaison de sa rareté. */
	public boolean insert(final ItemStack stack, final Player player, final boolean consume) {
		final FighterDefinition def = Companions.eggFighter(stack);
		// Only one egg at a time; an occupied incubator refuses.
		if (!egg.isEmpty() || def == null || level == null) {
			return false;
		}
		// Only a one-item copy is stored; the player's stack is reduced only when consume is true.
		egg = stack.copyWithCount(1);
		// l'œuf est lié à celui qui le place
		egg.set(ModDataComponents.EGG_OWNER, new EggOwner(player.getUUID(), player.getScoreboardName()));
		duration = Companions.incubationTicks(def.rarity());
		// Absolute game time, so the countdown keeps running while the chunk is unloaded.
		hatchAt = level.getGameTime() + duration;
		if (consume) {
			stack.shrink(1);
		}
		sync();
		return true;
	}

	/** Retire l'œuf et remet la couveuse à zéro. */
	public ItemStack take() {
		final ItemStack taken = egg;
		// The incubator is cleared before sync so clients see it empty.
		egg = ItemStack.EMPTY;
		hatchAt = 0;
		duration = 0;
		sync();
		return taken;
	}

	/** Avance l'éclosion du nombre de ticks donné. */
	public void fastForward(final long ticks) {
		// May move hatchAt into the past; remaining() then clamps to 0 and the egg hatches on the
		// next whole second.
		hatchAt -= ticks;
		sync();
	}

	public static void serverTick(final Level level, final BlockPos pos, final BlockState state,
			final IncubatorBlockEntity be) {
		if (!(level instanceof ServerLevel server) || be.egg.isEmpty()) {
			return;
		}
		if (level.getGameTime() % 30 == 0) { // vapeur verte
			server.sendParticles(ParticleTypes.HAPPY_VILLAGER,
					pos.getX() + 0.5, pos.getY() + 0.7, pos.getZ() + 0.5, 1, 0.2, 0.15, 0.2, 0);
		}
		// Hatching is checked at most once a second, and only once the time is up.
		if (level.getGameTime() % 20 != 0 || be.remaining() > 0) {
			return;
		}
		// éclosion — le propriétaire doit être connecté
		final EggOwner owner = be.owner();
		final FighterDefinition def = Companions.eggFighter(be.egg);
		final ServerPlayer player = owner != null
				? server.getServer().getPlayerList().getPlayer(owner.id())
				: null;
		// The egg returned by take() is discarded, not dropped.
		if (def == null) { // œuf corrompu : on libère la cuve
			be.take();
			return;
		}
		// Checked again every second until the owner is online.
		if (player == null) {
			return; // propriétaire hors ligne : l'œuf attend
		}
		Companions.hatch(player, def);
		be.take();
		server.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
				pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5, 30, 0.3, 0.3, 0.3, 0.2);
		server.playSound(null, pos, SoundEvents.TURTLE_EGG_HATCH, SoundSource.BLOCKS, 1.0f, 1.0f);
	}

	/** Bloc retiré : l'œuf tombe au sol. */
	public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
		if (level != null && !egg.isEmpty()) {
			// Drops the stored stack at the block centre; the field itself is not cleared here.
			Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, egg);
		}
	}

	private void sync() {
		setChanged();
		if (level != null) {
			// UPDATE_CLIENTS sends getUpdatePacket, so clients receive the new egg and times.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	protected void loadAdditional(final ValueInput input) {
		super.loadAdditional(input);
		egg = input.read("egg", ItemStack.CODEC).orElse(ItemStack.EMPTY);
		hatchAt = input.getLongOr("hatch_at", 0);
		duration = input.getIntOr("duration", 0);
	}

	@Override
	protected void saveAdditional(final ValueOutput output) {
		super.saveAdditional(output);
		// An empty egg is not saved; loading then falls back to ItemStack.EMPTY.
		if (!egg.isEmpty()) {
			output.store("egg", ItemStack.CODEC, egg);
		}
		output.putLong("hatch_at", hatchAt);
		output.putInt("duration", duration);
	}

	@Override
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(final HolderLookup.Provider registries) {
		// Clients get the same custom data as the save, which is enough to show status and
		// progress.
		return saveCustomOnly(registries);
	}
}
