/*
 * Decorative block whose outline is a single centered column shape, built once in the constructor
 * and returned for every state and position.
 */
package com.calvivex.infiniteversus.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Bloc décoratif dont l'emprise est une colonne centrée de largeur et de hauteur données.
 */
public class ShapedDecorBlock extends Block {
    private final VoxelShape shape;

    /**
     * Sizes follow Block.column's sixteenth-of-a-block units: wide 8 and tall 12 give a shape
     * spanning 4 to 12 across and 0 to 12 up.
     */
    public ShapedDecorBlock(double wide, double tall, BlockBehaviour.Properties props) {
        super(props);
        this.shape = Block.column(wide, 0.0, tall);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return shape;
    }
}
