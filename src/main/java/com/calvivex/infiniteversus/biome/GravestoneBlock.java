/*
 * Defines a decorative block whose outline is a fixed union of two boxes, a wide flat plinth under
 * a narrow upright slab, the same for every block state.
 */
package com.calvivex.infiniteversus.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pierre tombale du Haunted Hollow : une dalle dressée sur son socle.
 */
public class GravestoneBlock extends Block {
    /** A 14×2×14 plinth under a 10-wide, 14-tall headstone. */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(1.0, 0.0, 1.0, 15.0, 2.0, 15.0),
            Block.box(3.0, 2.0, 6.0, 13.0, 14.0, 10.0));

    public GravestoneBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Coordinates are in sixteenths of a block, so the slab spans x 3 to 13 and z 6 to 10,
        // rising from the plinth top at 2 up to 14.
        return SHAPE;
    }
}
