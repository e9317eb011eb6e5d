/*
 * Lets players incubate companion eggs through clicks on the block, while IncubatorBlockEntity
 * holds the egg, its owner and the hatch tick. A click with an egg checks that the player owns it,
 * then hands it to the entity's insert, which binds it to the placer and starts the timer. A click
 * without an egg, or with any other item, shows the status, and a shift-click by the owner takes
 * the egg back. Hatching runs only in the server-side ticker, and status turns the entity's
 * remaining ticks into a message.
 */
package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModDataComponents;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Couveuse : le joueur y pose un œuf de compagnon, qui éclot pour son
 * propriétaire une fois le temps de couvaison écoulé, s'il est connecté.
 */
public class IncubatorBlock extends BaseEntityBlock {
	/**
	 * A 14-wide, 4-high base with a 10-wide column rising to 14, in sixteenths of a block.
	 */
	private static final VoxelShape SHAPE = Shapes.or(
			Block.box(1.0, 0.0, 1.0, 15.0, 4.0, 15.0),
			Block.box(3.0, 4.0, 3.0, 13.0, 14.0, 13.0));

	public IncubatorBlock(final BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<IncubatorBlock> codec() {
		// The block has no state beyond its properties, so the codec only rebuilds it from them.
		return simpleCodec(IncubatorBlock::new);
	}

	@Override
	protected VoxelShape getShape(final BlockState state, final BlockGetter level,
			final BlockPos pos, final CollisionContext context) {
		return SHAPE;
	}

	@Override
	protected InteractionResult useItemOn(final ItemStack stack, final BlockState state,
			final Level level, final BlockPos pos, final Player player,
			final InteractionHand hand, final BlockHitResult hitResult) {
		final FighterDefinition def = Companions.eggFighter(stack);
		if (def == null) {
			// Falling back to the empty-hand path lets a player holding any other item still read
			// the status.
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}
		if (!(level.getBlockEntity(pos) instanceof IncubatorBlockEntity incubator)) {
			return InteractionResult.PASS;
		}
		// The client just reports success, and all checks and changes run on the server.
		if (level instanceof ServerLevel server) {
			final EggOwner owner = stack.get(ModDataComponents.EGG_OWNER);
			// An egg with no owner component is accepted and becomes the placer's, but an egg
			// bound to someone else is refused.
			if (owner != null && !owner.id().equals(player.getUUID())) {
				player.sendOverlayMessage(Component.translatable("infiniteversus.incubator.not_yours",
						owner.name()).withStyle(ChatFormatting.RED));
				return InteractionResult.FAIL;
			}
			// Creative players keep their egg, since consume is false for them. Insert fails when
			// an egg is already inside, so the player sees that egg's status instead.
			if (!incubator.insert(stack, player, !player.hasInfiniteMaterials())) {
				player.sendOverlayMessage(status(incubator));
				return InteractionResult.FAIL;
			}
			// Right after insert, remaining equals the full duration: for example 1200 ticks
			// becomes 60 seconds.
			player.sendOverlayMessage(Component.translatable("infiniteversus.incubator.placed",
					def.coloredName(), CompanionEggItem.duration((int) (incubator.remaining() / 20)))
					.withStyle(ChatFormatting.GREEN));
			server.playSound(null, pos, SoundEvents.SNIFFER_EGG_PLOP, SoundSource.BLOCKS, 1.0f, 1.0f);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(final BlockState state, final Level level,
			final BlockPos pos, final Player player, final BlockHitResult hitResult) {
		if (!(level.getBlockEntity(pos) instanceof IncubatorBlockEntity incubator)) {
			return InteractionResult.PASS;
		}
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		final EggOwner owner = incubator.owner();
		// seul le propriétaire reprend son œuf (shift-clic)
		if (player.isSecondaryUseActive() && owner != null && owner.id().equals(player.getUUID())) {
			// take clears the egg, hatch tick and duration before the stack is returned to the
			// player.
			player.getInventory().placeItemBackInInventory(incubator.take(), Prediction.SERVER_ONLY);
			player.sendOverlayMessage(Component.translatable("infiniteversus.incubator.taken")
					.withStyle(ChatFormatting.GRAY));
		} else {
			player.sendOverlayMessage(status(incubator));
		}
		return InteractionResult.SUCCESS;
	}

	/** Le statut de la couveuse : vide, en attente d'éclosion ou temps restant. */
	public static Component status(final IncubatorBlockEntity incubator) {
		final FighterDefinition def = Companions.eggFighter(incubator.egg());
		final EggOwner owner = incubator.owner();
		// An empty egg slot gives a null fighter, which shows as empty.
		if (def == null || owner == null) {
			return Component.translatable("infiniteversus.incubator.empty").withStyle(ChatFormatting.GRAY);
		}
		final long remaining = incubator.remaining();
		// Zero remaining with the egg still inside means the owner was offline when it came due,
		// because the tick only hatches for a connected owner.
		if (remaining <= 0) {
			return Component.translatable("infiniteversus.incubator.waiting",
					def.coloredName(), owner.name()).withStyle(ChatFormatting.GOLD);
		}
		// Rounding up keeps the display above zero until hatching: 30 ticks gives ceil(1.5) = 2
		// seconds.
		return Component.translatable("infiniteversus.incubator.status",
				def.coloredName(), owner.name(), CompanionEggItem.duration((int) Math.ceil(remaining / 20.0)))
				.withStyle(ChatFormatting.GRAY);
	}

	@Override
	public BlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
		return new IncubatorBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(final Level level,
			final BlockState state, final BlockEntityType<T> type) {
		// With no client ticker, hatching, particles and sounds come only from the server.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.INCUBATOR,
				(tickLevel, tickPos, tickState, be) -> IncubatorBlockEntity.serverTick(tickLevel, tickPos, tickState, be));
	}

	@Override
	protected boolean isPathfindable(final BlockState state, final PathComputationType type) {
		// Mobs never plan paths through the incubator.
		return false;
	}
}
