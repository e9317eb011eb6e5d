/*
 * Turns an entity standing inside the rift into a portal trip, using the game's portal countdown.
 * Leaving any other dimension builds the sanctum, stores the player's return spot beside the
 * altar, and sends them to the Infinity arrival point. Inside Infinity the rift reads that stored
 * spot back instead; if there is none, players go to their respawn position and other entities to
 * the overworld spawn. Outside Infinity a rift needs a rift or altar beneath it. The block model
 * is invisible, so what is seen comes from the block entity and particles.
 */
package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.game.ReturnPoint;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** Doorway into the Infinity dimension, and from there back to the saved return point. */
public class InfinityRiftBlock extends BaseEntityBlock implements Portal {
	/**
	 * A 12x12 footprint inset two pixels on each side at full height; it is also the
	 * inside-collision shape, so an entity must step into this inner area to count as in the
	 * portal.
	 */
	private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 16, 14);
	/**
	 * Ticks at 20 per second; it applies only to players who are not invulnerable.
	 */
	private static final int PLAYER_DELAY = 40; // 2 seconds

	public InfinityRiftBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<InfinityRiftBlock> codec() {
		return simpleCodec(InfinityRiftBlock::new);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new InfinityRiftBlockEntity(pos, state);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	protected VoxelShape getEntityInsideCollisionShape(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
		return SHAPE;
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean isPrecise) {
		// Marks the entity as inside this portal each tick it stands here, so the entity's own
		// portal counter advances toward getPortalTransitionTime.
		if (entity.canUsePortal(false)) {
			entity.setAsInsidePortal(this, pos);
		}
	}

	@Override
	public int getPortalTransitionTime(ServerLevel level, Entity entity) {
		// Invulnerable players, such as creative ones, and every non-player entity cross after a
		// single tick.
		return entity instanceof Player player && !player.getAbilities().invulnerable ? PLAYER_DELAY : 1;
	}

	@Override
	public Portal.Transition getLocalTransition() {
		return Portal.Transition.CONFUSION;
	}

	@Override
	public @Nullable TeleportTransition getPortalDestination(ServerLevel currentLevel, Entity entity, BlockPos portalEntryPos) {
		MinecraftServer server = currentLevel.getServer();
		// Inside Infinity the rift only leads back out, so no new return point is saved.
		if (currentLevel.dimension() == InfinityDimension.LEVEL) {
			return returnDestination(server, entity);
		}

		ServerLevel infinity = server.getLevel(InfinityDimension.LEVEL);
		if (infinity == null) {
			// Null means no teleport happens when the Infinity level is not loaded.
			return null;
		}
		InfinitySanctum.ensureBuilt(infinity);
		if (entity instanceof ServerPlayer player) {
			// Each entry overwrites the previous return point; non-players store nothing.
			player.setAttached(ModAttachments.INFINITY_RETURN, returnPoint(currentLevel, player, portalEntryPos));
		}
		// With zero velocity and Relative.DELTA the entity keeps its current motion, and yaw 180
		// sets its facing on arrival.
		return new TeleportTransition(
				infinity,
				Vec3.atBottomCenterOf(InfinityDimension.ARRIVAL),
				Vec3.ZERO,
				180.0F,
				0.0F,
				Relative.DELTA,
				TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
	}

	private static @Nullable TeleportTransition returnDestination(MinecraftServer server, Entity entity) {
		if (entity instanceof ServerPlayer player) {
			ReturnPoint point = player.getAttached(ModAttachments.INFINITY_RETURN);
			// A missing point or an unloaded dimension both fall through to the respawn position
			// below.
			ServerLevel target = point != null ? server.getLevel(point.dimension()) : null;
			if (target != null) {
				return new TeleportTransition(
						target,
						point.position(),
						Vec3.ZERO,
						point.yRot(),
						point.xRot(),
						TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
			}
			return player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.PLAY_PORTAL_SOUND);
		}

		// Non-player entities go to the overworld spawn, moved to a valid spot by
		// adjustSpawnLocation, with no portal sound.
		ServerLevel overworld = server.overworld();
		BlockPos spawn = overworld.getRespawnData().pos();
		return new TeleportTransition(
				overworld,
				Vec3.atBottomCenterOf(entity.adjustSpawnLocation(overworld, spawn)),
				Vec3.ZERO,
				0.0F,
				0.0F,
				TeleportTransition.PLACE_PORTAL_TICKET);
	}

	/**
	 * The altar is the block under the rift, or two below when the rift sits on another rift. For
	 * example, with the altar centre at (10.5, 64, 20.5) and the player at (12, 65, 20.6), side is
	 * (1.5, 0, 0.1), so the direction is EAST. The spot becomes (12.1, 64, 20.5), with a yaw of 90
	 * that faces back toward the altar.
	 */
	private static ReturnPoint returnPoint(ServerLevel level, ServerPlayer player, BlockPos riftPos) {
		BlockPos altar = level.getBlockState(riftPos.below()).is(ModBlocks.INFINITY_RIFT)
				? riftPos.below(2)
				: riftPos.below();
		Vec3 center = Vec3.atBottomCenterOf(altar);
		Vec3 side = player.position().subtract(center).multiply(1, 0, 1);
		// A player at the exact centre gives no usable horizontal offset, so the side opposite
		// their facing is used.
		Direction direction = side.lengthSqr() < 0.0001D
				? player.getDirection().getOpposite()
				: Direction.getApproximateNearest(side.x, 0, side.z);
		Vec3 spot = center.add(direction.getStepX() * 1.6D, 0, direction.getStepZ() * 1.6D);
		float yaw = Mth.wrapDegrees(direction.getOpposite().toYRot());
		// Pitch 10 tilts the view slightly downward; the game mode is saved alongside the
		// position.
		return new ReturnPoint(level.dimension(), spot, yaw, 10.0F, player.gameMode());
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, 
            Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
		// A rift stands on another rift or the altar and vanishes when that support goes;
		// inside the Infinity dimension it needs no support.
		if (directionToNeighbour == Direction.DOWN && !isSupported(level, pos, neighbourState)) {
			// Replacing this rift with air also triggers a downward-neighbour update in any rift
			// stacked above, so the whole column disappears.
			return Blocks.AIR.defaultBlockState();
		}
		return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
	}

	private static boolean isSupported(LevelReader level, BlockPos pos, BlockState below) {
		// Only a full Level can report its dimension; any other reader must have the rift or altar
		// below.
		if (level instanceof Level world && world.dimension() == InfinityDimension.LEVEL) {
			return true;
		}
		return below.is(ModBlocks.INFINITY_RIFT) || below.is(ModBlocks.INFINITY_ALTAR);
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// Draws two reverse-portal particles per animation tick within the inner 0.6-block square,
		// and an end-rod particle on about one tick in four.
		for (int i = 0; i < 2; ++i) {
			level.addParticle(ParticleTypes.REVERSE_PORTAL,
					pos.getX() + 0.2D + random.nextDouble() * 0.6D,
					pos.getY() + random.nextDouble(),
					pos.getZ() + 0.2D + random.nextDouble() * 0.6D,
					0.0D, 0.02D, 0.0D);
		}
		if (random.nextInt(4) == 0) {
			level.addParticle(ParticleTypes.END_ROD,
					pos.getX() + 0.5D, pos.getY() + random.nextDouble(), pos.getZ() + 0.5D,
					(random.nextDouble() - 0.5D) * 0.1D, 0.03D, (random.nextDouble() - 0.5D) * 0.1D);
		}
	}

	@Override
	protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
		// Pick-block gives nothing, so the rift cannot be copied as an item.
		return ItemStack.EMPTY;
	}

	@Override
	protected boolean canBeReplaced(BlockState state, Fluid fluid) {
		// Fluids cannot flow into or replace the rift.
		return false;
	}
}
