/*
 * Extends the vanilla sapling so it can also be placed on blocks accepted by a predicate given at
 * construction, while growth still goes through the supplied tree grower.
 */
package com.calvivex.infiniteversus.biome;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Pousse d'arbre à thème : elle prend sur les sols de toute pousse, plus ceux de son thème.
 */
public class ThemeSaplingBlock extends SaplingBlock {
    /**
     * Tested against the state of the ground block; it can only widen the vanilla soil set, never
     * narrow it.
     */
    private final Predicate<BlockState> extraSoil;

    public ThemeSaplingBlock(TreeGrower grower, Predicate<BlockState> extraSoil, BlockBehaviour.Properties props) {
        super(grower, props);
        this.extraSoil = extraSoil;
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        // The vanilla check runs first and short-circuits, so the predicate is only consulted for
        // soils vanilla rejects.
        return super.mayPlaceOn(state, level, pos) || extraSoil.test(state);
    }
}
