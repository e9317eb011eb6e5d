package com.calvivex.infiniteversus.waystone;

import com.calvivex.infiniteversus.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** A waystone block's only state: the id of its server-side {@link Waystone}.
 *  Everything else (position, name, owner) lives in the registry, keyed by that
 *  id. */
public class WaystoneBlockEntity extends BlockEntity {
    /**
     * Null until the stone is placed, adopted by Waystones.at, or loaded with an id.
     */
    private @Nullable UUID id;

    public WaystoneBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WAYSTONE, pos, state);
    }

    public @Nullable UUID id() {
        return id;
    }

    /**
     * Marks the chunk dirty so the new id is saved.
     */
    public void setId(UUID id) {
        this.id = id;
        setChanged();
    }

    /** Removing the block also drops its registry entry. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only the server touches the registry. A stone that never received an id has no entry to
        // drop.
        if (level instanceof ServerLevel serverLevel && id != null) {
            Waystones.remove(serverLevel.getServer(), id);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing tag loads as null; Waystones.at then adopts the stone under a fresh id.
        id = input.read("waystone", UUIDUtil.CODEC).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // A null id writes nothing, so the stone reloads with a null id.
        if (id != null) {
            output.store("waystone", UUIDUtil.CODEC, id);
        }
    }
}
