package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/// The rift's rendered surface.
public class RealmRiftBlockEntity extends TheEndPortalBlockEntity {
    public RealmRiftBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REALM_RIFT, pos, state);
    }

    /**
     * Before a level is set, every face is drawn.
     */
    @Override
    public boolean shouldRenderFace(Direction direction) {
        // Skip faces shared with another rift, so adjoining rifts read as one
        // surface.
        return level == null || !level.getBlockState(worldPosition.relative(direction)).is(ModBlocks.REALM_RIFT);
    }
}
