// Stand-in for Minecraft's Level: plain state for the mod's code, not the game.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.scores.Scoreboard;
import org.jspecify.annotations.Nullable;

public abstract class Level implements LevelAccessor, AttachmentTarget {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Identifier.CODEC.xmap(
            id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::identifier);
    private static final AABB ALL = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean isClientSide;
    private final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> randomlyTicking = new LinkedHashSet<>();
    private final Set<Entity> entities = new LinkedHashSet<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public DimensionType dimensionType() {
        return dimensionType;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public @Nullable MinecraftServer getServer() {
        return null;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /**
     * Depends only on the day time here, so weather and dimension never darken it, unlike the
     * game, where sky darkening decides.
     */
    public boolean isBrightOutside() {
        return dayTime % 24000 < 12000;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : baseState(pos);
    }

    protected BlockState baseState(BlockPos pos) {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Collection<BlockEntity> blockEntities() {
        return blockEntities.values();
    }

    /**
     * Every position inside build height counts as loaded, since this stub keeps no chunks, unlike
     * the game, which checks whether the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos.getY());
    }

    /**
     * The flags are passed along but never read, so the shape updates of the six neighbours always
     * run, recursing through setBlock.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old == state) return false;
        blocks.put(at, state);
        if (state.isRandomlyTicking()) randomlyTicking.add(at);
        else randomlyTicking.remove(at);
        BlockEntity entity = blockEntities.get(at);
        if (old.getBlock() != state.getBlock()) {
            if (entity != null) {
                entity.preRemoveSideEffects(at, old);
                entity.setRemoved();
                blockEntities.remove(at);
            }
            if (state.getBlock() instanceof BaseEntityBlock block) {
                BlockEntity created = block.newBlockEntity(at, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(at, created);
                }
            }
        } else if (entity != null) {
            entity.setBlockState(state);
        }
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = at.relative(direction);
            BlockState there = getBlockState(neighbour);
            BlockState updated = there.updateShape(this, this, neighbour, direction.getOpposite(), at, state, random);
            if (updated != there) setBlock(neighbour, updated, flags);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Empty in this stub, so no client is told of the change.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Nothing is scheduled in this stub, unlike the game, which ticks the block once the delay has
     * passed.
     */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinY();
    }

    /**
     * Sky light is 15 by day and 0 otherwise at any position, and block light is always 0, unlike
     * the game, which reads its light engine.
     */
    @Override
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY && isBrightOutside() ? 15 : 0;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public @Nullable Entity getEntity(UUID id) {
        for (Entity entity : getAllEntities()) if (entity.getUUID().equals(id)) return entity;
        return null;
    }

    public List<Entity> getAllEntities() {
        List<Entity> gone = entities.stream().filter(entity -> entity.isRemoved() || entity.level() != this).toList();
        entities.removeAll(gone);
        gone.forEach(this::onEntityGone);
        return new ArrayList<>(entities);
    }

    protected void onEntityGone(Entity entity) {
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public List<? extends Player> players() {
        return getEntitiesOfClass(Player.class, ALL);
    }

    public abstract Scoreboard getScoreboard();

    public @Nullable Player getPlayerByUUID(UUID id) {
        for (Player player : players()) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public @Nullable Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            double d = player.distanceToSqr(x, y, z);
            if (filter.test(player) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public @Nullable Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        return getNearestPlayer(x, y, z, distance,
                entity -> !entity.isSpectator() && !(creativePlayers && entity instanceof Player p && p.isCreative()));
    }

    public @Nullable Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    /**
     * Tests only block collision shapes and ignores the entity argument, unlike the game, which
     * also tests collidable entities and the world border.
     */
    public boolean noCollision(@Nullable Entity entity, AABB area) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            for (AABB box : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                if (box.move(pos.getX(), pos.getY(), pos.getZ()).intersects(area)) return false;
            }
        }
        return true;
    }

    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        for (AABB box : state.getCollisionShape(this, pos).toAabbs()) {
            AABB placed = box.move(pos.getX(), pos.getY(), pos.getZ());
            if (!getEntitiesOfClass(Entity.class, placed, entity -> !entity.isSpectator()).isEmpty()) return false;
        }
        return true;
    }

    /**
     * Every sound method here has an empty body, so no sound is played.
     */
    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
            float volume, float pitch) {
    }

    public void playSound(@Nullable Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category,
            float volume, float pitch) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    /** The stored positions whose block has random ticks. */
    protected List<BlockPos> randomlyTickingBlocks() {
        return List.copyOf(randomlyTicking);
    }

    protected void tickBlockEntities() {
        for (BlockEntity entity : List.copyOf(blockEntities.values())) {
            if (entity.isRemoved() || !(entity.getBlockState().getBlock() instanceof BaseEntityBlock block)) continue;
            tick(block.getTicker(this, entity.getBlockState(), entity.getType()), entity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(@Nullable BlockEntityTicker<T> ticker, BlockEntity entity) {
        if (ticker != null) ticker.tick(this, entity.getBlockPos(), entity.getBlockState(), (T) entity);
    }
}
