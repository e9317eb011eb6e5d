/*
 * Acts as a portal block whose TARGET state picks a realm by number. Entities standing inside are
 * marked as in the portal, and when their transition time runs out getPortalDestination resolves
 * the target. A realm in another loaded level is built first, and a player coming from a non-realm
 * level gets a return point beside the altar stored in an attachment. Targets without a realm go
 * to returnDestination, which reads that attachment or falls back to respawn or overworld spawn.
 * Outside realms the rift lasts only while a rift or altar sits beneath it, and it draws through
 * its block entity and client particles.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.game.ReturnPoint;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/// A rift that leads into a realm.
///
/// It links to a realm by number through its block state. A rift whose target
/// names no realm sends a player back to the return point recorded when they
/// entered a realm, or to their respawn position if there is none.
public class RealmRiftBlock extends BaseEntityBlock implements Portal {
    /// The realm this rift opens — `0` for one that leads to no realm.
    public static final IntegerProperty TARGET = IntegerProperty.create("target", 0, 10);

    /// The rift fills only the middle of the block, at full height.
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 16, 14);

    /// How long a non-invulnerable player stands inside before the rift takes them.
    private static final int PLAYER_DELAY = 40;

    /**
     * The default state targets 0, so a rift placed without toward leads back out rather than into
     * a realm.
     */
    public RealmRiftBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(TARGET, 0));
    }

    /**
     * simpleCodec rebuilds the block from its properties alone, which is all the constructor
     * takes.
     */
    @Override
    protected MapCodec<RealmRiftBlock> codec() {
        return simpleCodec(RealmRiftBlock::new);
    }

    /// The rift state that opens [realm].
    public static BlockState toward(@Nullable Realm realm) {
        // A null realm maps to 0, the "no realm" value; a realm number outside TARGET's 0 to 10
        // range makes setValue throw.
        return ModBlocks.REALM_RIFT.defaultBlockState().setValue(TARGET, realm == null ? 0 : realm.number());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TARGET);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RealmRiftBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * The entity-inside check uses the same inner box as the outline, so an entity counts as
     * inside only when it overlaps the middle 12 by 12 pixel footprint.
     */
    @Override
    protected VoxelShape getEntityInsideCollisionShape(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block entity draws the surface; the block model draws nothing.
        return RenderShape.INVISIBLE;
    }

    // --- Portal ------------------------------------------------------------

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // Passing false keeps passengers from using the rift; the mark is renewed each tick the
        // entity stays inside, and vanilla counts those ticks against getPortalTransitionTime.
        if (entity.canUsePortal(false)) entity.setAsInsidePortal(this, pos);
    }

    @Override
    public int getPortalTransitionTime(ServerLevel level, Entity entity) {
        // Vulnerable players wait 40 ticks, two seconds at 20 ticks per second, while creative or
        // invulnerable players and every non-player entity are taken after one tick.
        return entity instanceof Player player && !player.getAbilities().invulnerable ? PLAYER_DELAY : 1;
    }

    @Override
    public Transition getLocalTransition() {
        // CONFUSION gives the same wobbling screen effect the nether portal shows while waiting.
        return Transition.CONFUSION;
    }

    @Override
    public @Nullable TeleportTransition getPortalDestination(ServerLevel currentLevel, Entity entity, BlockPos portalEntryPos) {
        MinecraftServer server = currentLevel.getServer();
        // The state is read again at the entry position because the block may have changed since
        // the entity entered; if it is no longer a rift, realm stays null and the entity is sent
        // back.
        BlockState state = currentLevel.getBlockState(portalEntryPos);
        Realm realm = state.is(ModBlocks.REALM_RIFT) ? Realm.byNumber(state.getValue(TARGET)) : null;
        // Any target without a realm, such as 0, leads out rather than in.
        if (realm == null) return returnDestination(server, entity);

        ServerLevel target = server.getLevel(realm.level());
        // A realm level that is not loaded cancels the teleport, and a rift inside its own realm
        // does nothing rather than teleporting in place.
        if (target == null || target == currentLevel) return null;

        // Make sure the realm is built before anyone arrives.
        Realms.ensureBuilt(target, realm);

        // Only record where to return when entering from outside any realm.
        if (entity instanceof ServerPlayer player && Realm.of(currentLevel.dimension()) == null) {
            // Travel from one realm to another keeps the existing return point, so leaving still
            // leads to the world first entered from.
            player.setAttached(ModAttachments.REALM_RETURN, returnPoint(currentLevel, player, portalEntryPos));
        }
        // Arrival is always the bottom centre of Realm.ARRIVAL, facing yaw 180 (north) with zero
        // pitch; the ticket keeps the arrival area loaded briefly.
        return new TeleportTransition(target, Vec3.atBottomCenterOf(Realm.ARRIVAL), Vec3.ZERO, 180f, 0f, Relative.DELTA, TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
    }

    /**
     * A player with a stored point in a loaded dimension returns there with its saved facing;
     * otherwise the respawn lookup decides, and non-players go to overworld spawn. The attachment
     * is not cleared here, so the same point serves later returns.
     */
    private static @Nullable TeleportTransition returnDestination(MinecraftServer server, Entity entity) {
        if (entity instanceof ServerPlayer player) {
            ReturnPoint point = player.getAttached(ModAttachments.REALM_RETURN);
            ServerLevel target = point != null ? server.getLevel(point.dimension()) : null;
            if (target == null) return player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.PLAY_PORTAL_SOUND);
            return new TeleportTransition(target, point.position(), Vec3.ZERO, point.yRot(), point.xRot(), TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET));
        }
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getRespawnData().pos();
        // adjustSpawnLocation lets the entity type move the spawn position to a spot that fits it;
        // no sound plays for non-players.
        return new TeleportTransition(overworld, Vec3.atBottomCenterOf(entity.adjustSpawnLocation(overworld, spawn)), Vec3.ZERO, 0f, 0f, TeleportTransition.PLACE_PORTAL_TICKET);
    }

    /// A spot beside the altar on the side the player stands, facing the altar.
    private static ReturnPoint returnPoint(ServerLevel level, ServerPlayer player, BlockPos riftPos) {
        // Rifts can stand two high on an altar: with another rift directly below, the altar is two
        // blocks down, otherwise one. Example: rift at y 65 over a rift at 64 gives the altar at
        // 63.
        BlockPos altar = level.getBlockState(riftPos.below()).is(ModBlocks.REALM_RIFT)
            ? riftPos.below(2)
            : riftPos.below();
        Vec3 center = Vec3.atBottomCenterOf(altar);
        // Keeps only the horizontal offset from the altar centre to the player.
        Vec3 side = player.position().subtract(center).multiply(1, 0, 1);
        // Within 0.01 blocks of the centre (squared length below 0.0001) there is no usable
        // offset, so the player's own facing, reversed, is used. Example: offset x 0.3, z -1.1
        // gives NORTH, and the spot lands 1.6 blocks north of the centre.
        Direction direction = side.lengthSqr() < 0.0001 ? player.getDirection().getOpposite()
                                                        : Direction.getApproximateNearest(side.x, 0, side.z);
        Vec3 spot = center.add(direction.getStepX() * 1.6, 0, direction.getStepZ() * 1.6);
        // Facing the opposite side looks back at the altar: for NORTH the opposite is SOUTH, yaw
        // 0; pitch 10 tilts the view slightly down.
        float yaw = Mth.wrapDegrees(direction.getOpposite().toYRot());
        return new ReturnPoint(level.dimension(), spot, yaw, 10f, player.gameMode());
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction directionToNeighbour, BlockPos neighbourPos, BlockState neighbourState, RandomSource random) {
        // Only a change below matters; an unsupported rift turns to air, which in turn unsupports
        // a rift stacked above it.
        if (directionToNeighbour == Direction.DOWN && !isSupported(level, neighbourState)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, directionToNeighbour, neighbourPos, neighbourState, random);
    }

    /// A rift needs another rift or an altar below it, except inside a realm.
    private static boolean isSupported(LevelReader level, BlockState below) {
        // A reader that is not a Level gets no realm exemption and falls through to the block
        // check.
        if (level instanceof Level world && Realm.of(world.dimension()) != null) return true;
        return below.is(ModBlocks.REALM_RIFT) || below.is(ModBlocks.RIFT_ALTAR);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        Realm realm = Realm.byNumber(state.getValue(TARGET));
        // Unknown targets use white; masking with 0xFFFFFF drops the alpha byte, leaving the RGB
        // that DustParticleOptions takes.
        int color = realm != null ? realm.color() : 0xFFFFFFFF;
        // Two dust motes per call spawn within 0.2 to 0.8 of the block, matching the inner shape,
        // and drift upward.
        for (int i = 0; i < 2; i++) {
            level.addParticle(
                new DustParticleOptions(color & 0xFFFFFF, 1.0F),
                pos.getX() + 0.2 + random.nextDouble() * 0.6,
                pos.getY() + random.nextDouble(),
                pos.getZ() + 0.2 + random.nextDouble() * 0.6,
                0, 0.02, 0
            );
        }
        // One call in three adds a reverse portal particle at the centre.
        if (random.nextInt(3) == 0) {
            level.addParticle(
                ParticleTypes.REVERSE_PORTAL,
                pos.getX() + 0.5, pos.getY() + random.nextDouble(), pos.getZ() + 0.5,
                (random.nextDouble() - 0.5) * 0.1, 0.03, (random.nextDouble() - 0.5) * 0.1
            );
        }
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Pick-block on a rift gives nothing.
        return ItemStack.EMPTY;
    }

    @Override
    protected boolean canBeReplaced(BlockState state, Fluid fluid) {
        // Fluids cannot wash the rift away.
        return false;
    }
}
