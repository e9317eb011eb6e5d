/*
 * Defines a pillar-shaped waystone block that carries a WaystoneBlockEntity and hands its
 * placement and right clicks to Waystones, on the server only. Placement calls Waystones.placed
 * after the base class has run, and only for a server-side player placer. A right click with an
 * empty hand calls Waystones.use. The block keeps no fields beyond its properties, so its codec
 * rebuilds it from those alone.
 */
package com.calvivex.infiniteversus.waystone;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** A waystone: the placer owns it; right click attunes to it and opens its screen. Claimed stones
 *  break only for their owner (see Waystones.init). */
public class WaystoneBlock extends BaseEntityBlock {
    /** A 12×16×12 pillar in the middle of the block. */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 16, 14);

    public WaystoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<WaystoneBlock> codec() {
        // simpleCodec needs only the Properties constructor, which works because the class adds no
        // constructor arguments or fields of its own.
        return simpleCodec(WaystoneBlock::new);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same pillar is returned for every state, position and context, so facing or other
        // state never changes the outline.
        return SHAPE;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The base placement handling runs first, then the owner is recorded.
        super.setPlacedBy(level, pos, state, placer, stack);
        // Both checks must pass: a placement on the client, or by a non-player or null placer,
        // records no owner through this path.
        if (level instanceof ServerLevel serverLevel && placer instanceof ServerPlayer player) {
            Waystones.placed(serverLevel, pos, player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Attuning, its cost and the screen are the server's; the client just swings.
        if (player instanceof ServerPlayer serverPlayer) {
            Waystones.use(serverPlayer, pos);
        }
        // SUCCESS is returned on both sides, so the client plays its swing while only the server
        // acts.
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every placed waystone gets its own WaystoneBlockEntity at its position.
        return new WaystoneBlockEntity(pos, state);
    }
}
