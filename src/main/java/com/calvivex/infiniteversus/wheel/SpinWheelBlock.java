/*
 * Defines the spin wheel block, which faces one of the four horizontal directions and carries a
 * SpinWheelBlockEntity. At placement its facing is set opposite to the placer's horizontal look,
 * so the front points back at them. A server-side right click passes the player, level and
 * position to the MatchManager singleton, which owns all match logic; the block itself holds no
 * match state. Only the client installs a ticker, SpinWheelBlockEntity.clientTick, so on the
 * server the block entity never ticks.
 */
package com.calvivex.infiniteversus.wheel;

import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.registry.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/** The spin wheel: right click opens the match setup, or joins, spectates or reports the wheel busy
 *  (MatchManager.onWheelUsed decides). Its face turns toward the player who placed it. */
public class SpinWheelBlock extends BaseEntityBlock {
    /**
     * Reuses the vanilla horizontal facing property, so NORTH, SOUTH, EAST and WEST are its only
     * values.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public SpinWheelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is the facing of states built without a placement context; getStateForPlacement
        // overwrites it when a player places the wheel.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<SpinWheelBlock> codec() {
        return simpleCodec(SpinWheelBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here for the constructor's setValue on the default state to
        // work, because setValue throws for a property the state definition lacks.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Example: a player looking north places a wheel whose FACING is SOUTH, so its face turns
        // toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Both instance checks keep the client out of MatchManager and give it the typed server
        // level and player it takes.
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            MatchManager.get().onWheelUsed(serverPlayer, serverLevel, pos);
        }
        // SUCCESS on both sides lets the client swing the arm while the server decides what the
        // click does.
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SpinWheelBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The spin and reveal effects are client-side; the server drives the spin through the match.
        return level.isClientSide() ? createTickerHelper(type, ModBlockEntities.SPIN_WHEEL, SpinWheelBlockEntity::clientTick) : null;
    }
}
