/*
 * Forwards item use on the block to Realms.useSeal on the server and draws enchant particles on
 * the client. The server turns useSeal's answer into SUCCESS or FAIL, while the client side
 * reports SUCCESS.
 */
package com.calvivex.infiniteversus.realm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/// A seal block; using an item on it is handled by [Realms#useSeal] on the
/// server.
public class RealmSealBlock extends Block {
    public RealmSealBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            // Both level and player must be server types, so useSeal runs only on the server.
            return Realms.useSeal(serverLevel, pos, serverPlayer, stack) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        }
        // The client cannot run useSeal, so it reports success and leaves the outcome to the
        // server.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Half of the calls spawn nothing.
        if (random.nextInt(2) != 0) return;
        // The particle starts on a circle of radius 0.6 around the centre at height 0.8 and moves
        // outward along the same angle. Example: angle 0 starts at x plus 1.1, z plus 0.5, moving
        // by 0.6, 0.4, 0.
        double angle = random.nextDouble() * Math.PI * 2;
        level.addParticle(
            ParticleTypes.ENCHANT,
            pos.getX() + 0.5 + Math.cos(angle) * 0.6,
            pos.getY() + 0.8,
            pos.getZ() + 0.5 + Math.sin(angle) * 0.6,
            Math.cos(angle) * 0.6, 0.4, Math.sin(angle) * 0.6
        );
    }
}
