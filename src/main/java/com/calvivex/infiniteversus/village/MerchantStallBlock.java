package com.calvivex.infiniteversus.village;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The biome merchant's stall: the point of interest that gives a villager that profession. */
public class MerchantStallBlock extends Block {

    public MerchantStallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
