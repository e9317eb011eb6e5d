package com.calvivex.infiniteversus.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Évent de vapeur des Clockwork Wastes : un panache de vapeur monte quand rien ne le bouche.
 */
public class SteamVentBlock extends Block {

    public SteamVentBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A block on top stops the plume.
        if (!level.getBlockState(pos.above()).isAir()) return;
        for (int i = 0; i < 3; i++) {
            level.addParticle(ParticleTypes.CLOUD,
                    pos.getX() + 0.3 + random.nextDouble() * 0.4,
                    pos.getY() + 1.0,
                    pos.getZ() + 0.3 + random.nextDouble() * 0.4,
                    0.0, 0.15 + random.nextDouble() * 0.1, 0.0);
        }
    }
}
