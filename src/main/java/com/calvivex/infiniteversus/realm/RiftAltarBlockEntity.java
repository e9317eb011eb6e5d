/*
 * Block entity for an altar that holds at most one rift key, stored as a single-item copy, or,
 * when empty, a chosen realm; the key's realm wins. choose and insert remove any existing rift,
 * set the new target, open a two-block rift above the altar and sync to clients; take and
 * clearChoice close it. serverTick reopens the rift every 20 ticks if a realm is designated and
 * the block above is no rift. The key and the choice are saved under "key" and "chosen" and also
 * sent in the client update tag.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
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
 * Autel des failles : conserve une clé de faille (ou un royaume choisi)
 * et ouvre la sortie correspondante au-dessus de lui.
 */
public class RiftAltarBlockEntity extends BlockEntity {
    /**
     * ItemStack.EMPTY when no key is held; otherwise always a copy of count 1.
     */
    private ItemStack key = ItemStack.EMPTY;
    @Nullable
    private Realm chosen;

    public RiftAltarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RIFT_ALTAR, pos, state);
    }

    public ItemStack key() {
        return key;
    }

    /**
     * Le royaume désigné : celui de la clé, ou à défaut celui choisi.
     */
    @Nullable
    public Realm realm() {
        // A held key overrides the chosen realm.
        return key.getItem() instanceof RiftKeyItem rift ? rift.realm() : chosen;
    }

    public boolean hasKey() {
        return !key.isEmpty();
    }

    /**
     * Choisit un royaume et ouvre la sortie vers lui.
     * Refusé si une clé a été déposée (elle décide alors).
     */
    public boolean choose(Realm realm) {
        // Refused on the client and while a key is held.
        if (!key.isEmpty() || !(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        // The old rift is removed before the target changes, so openRift can place the new rift on
        // the freed blocks.
        closeRift();
        chosen = realm;
        openRift(serverLevel);
        sync();
        return true;
    }

    /**
     * Annule le royaume choisi et referme la sortie.
     */
    public void clearChoice() {
        // Does nothing, not even a sync, when no realm is chosen.
        if (chosen != null) {
            chosen = null;
            closeRift();
            sync();
        }
    }

    /**
     * Dépose une clé de faille (une seule à la fois) et ouvre la sortie.
     *
     * @return vrai si la clé a été acceptée
     */
    public boolean insert(ItemStack stack, boolean consume) {
        // Rejects when a key is already held, the stack is not a rift key, or the level is not a
        // server level.
        if (!key.isEmpty() || !(stack.getItem() instanceof RiftKeyItem) || !(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        chosen = null;
        closeRift();
        // Only one item is stored; consume decides whether the caller's stack loses it.
        key = stack.copyWithCount(1);
        if (consume) {
            stack.shrink(1);
        }
        openRift(serverLevel);
        sync();
        return true;
    }

    /**
     * Returns EMPTY when no key was held; chosen is left as is, so a realm chosen without a key
     * gets its rift back from serverTick.
     */
    public ItemStack take() {
        ItemStack taken = key;
        key = ItemStack.EMPTY;
        closeRift();
        sync();
        return taken;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RiftAltarBlockEntity altar) {
        // Runs once every 20 game ticks and reopens the rift if it has been broken or is missing;
        // openRift still gives up if the space is blocked.
        if (level instanceof ServerLevel serverLevel && level.getGameTime() % 20 == 0
                && altar.realm() != null
                && !level.getBlockState(pos.above()).is(ModBlocks.REALM_RIFT)) {
            altar.openRift(serverLevel);
        }
    }

    /**
     * Ouvre la sortie (deux blocs au-dessus) si la place est libre : son de portail
     * et particules aux couleurs du royaume.
     */
    private void openRift(ServerLevel level) {
        Realm realm = realm();
        BlockPos lower = worldPosition.above();
        BlockPos upper = lower.above();
        // Both blocks must be replaceable, otherwise nothing is placed and the ACTIVE property
        // stays as it was.
        if (realm == null || !level.getBlockState(lower).canBeReplaced()
                || !level.getBlockState(upper).canBeReplaced()) {
            return;
        }
        BlockState rift = RealmRiftBlock.toward(realm);
        level.setBlock(lower, rift, Block.UPDATE_ALL);
        level.setBlock(upper, rift, Block.UPDATE_ALL);
        setActive(true);
        level.playSound(null, worldPosition, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 0.8F, 1.2F);
        // 50 dust particles in the realm colour, masked to RGB, spread 0.4, 1.0 and 0.4 around the
        // rift.
        level.sendParticles(new DustParticleOptions(realm.color() & 0xFFFFFF, 1.5F),
                lower.getX() + 0.5, lower.getY() + 1.0, lower.getZ() + 0.5, 50, 0.4, 1.0, 0.4, 0.0);
    }

    private void closeRift() {
        if (level == null) {
            return;
        }
        // Removes only rift blocks, upper first, so other blocks above the altar stay.
        for (BlockPos pos : List.of(worldPosition.above(2), worldPosition.above())) {
            if (level.getBlockState(pos).is(ModBlocks.REALM_RIFT)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        setActive(false);
    }

    private void setActive(boolean active) {
        // Writes only while the block is still the altar and ACTIVE differs, avoiding redundant
        // block updates.
        if (level != null && getBlockState().is(ModBlocks.RIFT_ALTAR)
                && getBlockState().getValue(RiftAltarBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, getBlockState().setValue(RiftAltarBlock.ACTIVE, active), Block.UPDATE_ALL);
        }
    }

    /**
     * Quand l'autel est retiré, la clé tombe à son pied et la sortie se referme.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            // Drops the key just above the altar's centre and clears the field.
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, key);
            key = ItemStack.EMPTY;
            for (BlockPos above : List.of(pos.above(2), pos.above())) {
                if (level.getBlockState(above).is(ModBlocks.REALM_RIFT)) {
                    level.setBlock(above, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    private void sync() {
        // setChanged marks the entity for saving; sendBlockUpdated then pushes getUpdatePacket to
        // clients.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as EMPTY; the chosen realm is resolved from its id string through
        // Realm.byId.
        key = input.read("key", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        chosen = Realm.byId(input.getStringOr("chosen", ""));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Absent values are not written, so loading falls back to its defaults for them.
        if (!key.isEmpty()) {
            output.store("key", ItemStack.CODEC, key);
        }
        if (chosen != null) {
            output.putString("chosen", chosen.id());
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same custom data, the key and the chosen realm, that is saved to
        // disk.
        return saveCustomOnly(registries);
    }
}
