package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.registry.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Station de soin : le joueur y dépose ses compagnons blessés ou K.O., qui
 * reprennent leurs forces avec le temps et rentrent une fois guéris.
 */
public class HealingStationBlock extends BaseEntityBlock {
	/** A 16×10×16 bed, lower than a full block. */
	private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 10.0, 16.0);

	public HealingStationBlock(final BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<HealingStationBlock> codec() {
		return simpleCodec(HealingStationBlock::new);
	}

	@Override
	protected VoxelShape getShape(final BlockState state, final BlockGetter level,
			final BlockPos pos, final CollisionContext context) {
		return SHAPE;
	}

	@Override
	protected InteractionResult useWithoutItem(final BlockState state, final Level level,
			final BlockPos pos, final Player player, final BlockHitResult hitResult) {
		if (!(level.getBlockEntity(pos) instanceof HealingStationBlockEntity station)) {
			return InteractionResult.PASS;
		}
		// The screen with the slots and the player's eligible companions comes from the server.
		if (player instanceof ServerPlayer serverPlayer) {
			station.open(serverPlayer);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
		return new HealingStationBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(final Level level,
			final BlockState state, final BlockEntityType<T> type) {
		// Healing is counted from game time; only the server releases the healed.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.HEALING_STATION,
				HealingStationBlockEntity::serverTick);
	}
}
