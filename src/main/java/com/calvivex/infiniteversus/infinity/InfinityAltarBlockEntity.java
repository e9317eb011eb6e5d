package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.item.relic.BossRelics;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Holds one relic slot per Secret fighter (see {@link BossRelics}). Bring a fighter's key to slot
 * it. Once every slot is filled the altar awakens after a brief pause and opens a rift above it.
 */
public class InfinityAltarBlockEntity extends BlockEntity {
    /** Ticks the altar charges before the rift opens. */
    public static final int AWAKENING_TICKS = 60;

    /** The keys the altar wants, in slot order — one per Secret fighter, lazily resolved. */
    private static @Nullable List<Item> keys;

    /**
     * Slot i holds keys().get(i). The size is fixed when the block entity is built.
     */
    private final NonNullList<ItemStack> relics = NonNullList.withSize(keys().size(), ItemStack.EMPTY);
    private int awakening;

    public InfinityAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INFINITY_ALTAR, pos, state);
    }

    /** Every Secret fighter's relic key, in slot order. */
    public static List<Item> keys() {
        // Resolved on first use and then reused for the rest of the run. Fighters with no relic
        // are filtered out, so there can be fewer slots than Secret fighters.
        if (keys == null) {
            keys = FighterRoster.byRarity(Rarity.SECRET).stream()
                    .<Item>map(d -> BossRelics.forBoss(d.entityType()))
                    .filter(Objects::nonNull)
                    .toList();
        }
        return keys;
    }

    /** Whether {@code stack} is one of the keys the altar takes. */
    public static boolean isKey(ItemStack stack) {
        return keys().contains(stack.getItem());
    }

    /** The slotted relics, in slot order, some possibly empty. */
    public List<ItemStack> relics() {
        return relics;
    }

    public int count() {
        return (int) relics.stream().filter(s -> !s.isEmpty()).count();
    }

    public boolean complete() {
        // With zero keys there are zero slots, and an altar counts as complete.
        return count() == relics.size();
    }

    /** Whether the awakening countdown is running. */
    public boolean awakening() {
        // Counts down from AWAKENING_TICKS; zero means no countdown.
        return awakening > 0;
    }

    /** The keys whose slots are still empty. */
    public List<Item> missing() {
        List<Item> left = new ArrayList<>();
        for (int i = 0; i < relics.size(); i++) {
            // Relies on relics and keys() sharing the same order and length.
            if (relics.get(i).isEmpty()) left.add(keys().get(i));
        }
        return left;
    }

    /** Slots one key, taking one from {@code key} when {@code consume} is set. */
    public boolean insert(ItemStack key, boolean consume) {
        // Each key has one fixed slot. Unknown items, filled slots and a missing level are
        // refused.
        int slot = keys().indexOf(key.getItem());
        if (slot < 0 || !relics.get(slot).isEmpty() || level == null) return false;

        // Stores a single copy, so shrinking the player's stack below leaves the slotted relic
        // intact.
        relics.set(slot, key.copyWithCount(1));
        if (consume) key.shrink(1);
        // Only the insert that fills the last slot starts the countdown.
        if (complete()) awakening = AWAKENING_TICKS;
        sync();
        return true;
    }

    /** Pulls every slotted relic back out, closing any open rift and cancelling an awakening. */
    public List<ItemStack> takeAll() {
        List<ItemStack> taken = new ArrayList<>();
        for (int i = 0; i < relics.size(); i++) {
            if (!relics.get(i).isEmpty()) {
                // Hands back the stored stacks themselves and empties their slots.
                taken.add(relics.get(i));
                relics.set(i, ItemStack.EMPTY);
            }
        }
        // Cancelling the countdown first keeps serverTick from opening a rift on an empty altar.
        awakening = 0;
        closeRift();
        sync();
        return taken;
    }


    public static void serverTick(Level level, BlockPos pos, BlockState state, InfinityAltarBlockEntity altar) {
        if (!(level instanceof ServerLevel server)) return;
        // The countdown takes priority. Once it ends, a complete altar re-checks for its rift once
        // every 20 ticks and rebuilds it if it is missing or was blocked.
        if (altar.awakening > 0) {
            altar.tickAwakening(server, pos);
        } else if (altar.complete() && level.getGameTime() % 20 == 0
                && !level.getBlockState(pos.above()).is(ModBlocks.INFINITY_RIFT)) {
            // A complete altar reopens its rift if the rift is gone.
            altar.openRift(server);
        }
    }

    private void tickAwakening(ServerLevel level, BlockPos pos) {
        // Pulses fire at elapsed 0, 10, ..., 50. Pitch rises from 0.6 to about 1.43 at the last
        // one.
        int elapsed = AWAKENING_TICKS - awakening;
        if (elapsed % 10 == 0) {
            // Each pulse climbs in pitch as the altar powers on.
            level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS,
                    1f, 0.6f + elapsed / (float) AWAKENING_TICKS);
        }
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.getX() + 0.5,
                pos.getY() + 1.6, pos.getZ() + 0.5, 6, 0.8, 0.5, 0.8, 0.05);
        level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5,
                pos.getY() + 1.4, pos.getZ() + 0.5, 2, 0.6, 0.3, 0.6, 0.02);

        // Pre-decrement: with 60 ticks the rift opens on the 60th call. The bolt is visual only.
        if (--awakening == 0) {
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
                bolt.setVisualOnly(true);
                level.addFreshEntity(bolt);
            }
            openRift(level);
        }
    }

    /** Places the two-block rift above the altar if both spaces can be replaced. */
    private void openRift(ServerLevel level) {
        BlockPos lower = worldPosition.above();
        BlockPos upper = lower.above();
        // If either space is blocked nothing is placed and ACTIVE stays off. serverTick retries
        // while the altar stays complete.
        if (!level.getBlockState(lower).canBeReplaced() || !level.getBlockState(upper).canBeReplaced()) return;

        BlockState rift = ModBlocks.INFINITY_RIFT.defaultBlockState();
        level.setBlock(lower, rift, Block.UPDATE_ALL);
        level.setBlock(upper, rift, Block.UPDATE_ALL);
        setActive(true);

        level.playSound(null, worldPosition, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1f, 1f);
        level.sendParticles(ParticleTypes.END_ROD, lower.getX() + 0.5,
                lower.getY() + 1, lower.getZ() + 0.5, 60, 0.4, 1, 0.4, 0.15);
    }

    private void closeRift() {
        if (level == null) return;
        // Clears only rift blocks, upper first, leaving anything else above the altar untouched.
        for (BlockPos pos : List.of(worldPosition.above(2), worldPosition.above())) {
            if (level.getBlockState(pos).is(ModBlocks.INFINITY_RIFT)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        setActive(false);
    }

    private void setActive(boolean active) {
        // Writes only while the block is still an altar and the value actually changes, avoiding
        // redundant block updates.
        if (level != null && getBlockState().is(ModBlocks.INFINITY_ALTAR)
                && getBlockState().getValue(InfinityAltarBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, getBlockState().setValue(InfinityAltarBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }


    /** Drops slotted relics and removes the rift so a broken altar takes the rift with it. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level == null) return;
        // Drops the slots' contents; the relics list itself is not cleared here.
        Containers.dropContents(level, pos, relics);
        for (BlockPos above : List.of(pos.above(2), pos.above())) {
            if (level.getBlockState(above).is(ModBlocks.INFINITY_RIFT)) {
                level.setBlock(above, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }


    private void sync() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Empties every slot first, so slots absent from saved data load as empty instead of
        // keeping old items.
        relics.replaceAll(s -> ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, relics);
        // Older or missing data loads with no countdown running.
        awakening = input.getIntOr("awakening", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Saves even when all slots are empty, so an emptied altar overwrites previously saved
        // items.
        ContainerHelper.saveAllItems(output, relics, true);
        output.putInt("awakening", awakening);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the slotted relics and countdown, which the status text and awakening
        // check read.
        return saveCustomOnly(registries);
    }
}
