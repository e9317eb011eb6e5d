package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** End-portal style rendering; faces touching another rift are skipped so stacked rifts render as one column. */
public class InfinityRiftBlockEntity extends TheEndPortalBlockEntity {
	public InfinityRiftBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.INFINITY_RIFT, pos, state);
	}

	@Override
	public boolean shouldRenderFace(Direction direction) {
		// With no level (before placement), every face is drawn. Otherwise faces touching another
		// rift are skipped.
		return level == null || !level.getBlockState(worldPosition.relative(direction)).is(ModBlocks.INFINITY_RIFT);
	}
}
