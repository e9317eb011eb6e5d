// Stand-in for Minecraft's ServerLevel: plain state for the mod's code, not the game.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager();
    private final Map<Long, NoiseColumn> columns = new HashMap<>();
    private final Set<ChunkPos> generated = new HashSet<>();
    private boolean decorating;
    private LevelData.@Nullable RespawnData respawnData;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, ServerChunkCache chunkSource) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.chunkSource = chunkSource;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        decorate(ChunkPos.containing(pos));
        return super.getBlockState(pos);
    }

    /**
     * Generates a chunk the first time one of its blocks is read: each placed feature of the biome at its corner's
     * surface runs once. Blocks they read or write in other chunks do not generate those.
     */
    private void decorate(ChunkPos chunk) {
        if (decorating || !generated.add(chunk)) return;
        decorating = true;
        int x = chunk.getMinBlockX(), z = chunk.getMinBlockZ();
        BlockPos corner = new BlockPos(x, getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
        RandomSource random = RandomSource.create(((long) chunk.x() << 32) ^ chunk.z());
        for (PlacedFeature feature : getBiome(corner).value().features()) {
            feature.place(this, chunkSource.getGenerator(), random, corner);
        }
        decorating = false;
    }

    @Override
    protected BlockState baseState(BlockPos pos) {
        return columns.computeIfAbsent(((long) pos.getX() << 32) | (pos.getZ() & 0xFFFFFFFFL),
                key -> chunkSource.getGenerator().getBaseColumn(pos.getX(), pos.getZ(), this, chunkSource.randomState()))
                .getBlock(pos.getY());
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public HolderLookup.Provider registryAccess() {
        return server.registryAccess();
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getDifficulty();
    }

    @Override
    public ServerScoreboard getScoreboard() {
        return server.getScoreboard();
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData != null ? respawnData
                : new LevelData.RespawnData(new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0));
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(QuartPos.fromBlock(pos.getX()),
                QuartPos.fromBlock(pos.getY()), QuartPos.fromBlock(pos.getZ()), chunkSource.randomState().createClimateSampler(SamplerContext.EMPTY_UNCACHED));
    }

    public @Nullable Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> filter, BlockPos origin, int radius,
            int horizontalStep, int verticalStep) {
        for (int r = 0; r <= radius; r += horizontalStep) {
            for (int dx = -r; dx <= r; dx += horizontalStep) {
                for (int dz = -r; dz <= r; dz += horizontalStep) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    for (int y = getMinY(); y <= getMaxY(); y += verticalStep) {
                        BlockPos pos = new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
                        Holder<Biome> biome = getBiome(pos);
                        if (filter.test(biome)) return Pair.of(pos, biome);
                    }
                }
            }
        }
        return null;
    }

    public LevelChunk getChunk(int x, int z) {
        // A new chunk object is built on each call, unlike the game, which returns the chunk it
        // already holds loaded.
        return new LevelChunk(this, new ChunkPos(x, z));
    }

    public boolean isPositionEntityTicking(BlockPos pos) {
        // Any loaded position counts as entity ticking here, while the game also requires the
        // chunk to be at entity-ticking level.
        return isLoaded(pos);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    @Override
    protected void onEntityGone(Entity entity) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    @Override
    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy,
            double dz, double speed) {
        // Nothing is sent and zero is returned, whereas the game sends a particle packet to each
        // player in range and returns how many were sent one.
        return 0;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter,
            boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent and false is returned, whereas the game sends this player the particle
        // when in range.
        return false;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        if (getGameRules().get(GameRules.ADVANCE_TIME)) dayTime++;
        if (getGameRules().get(GameRules.SPAWN_MOBS)) NaturalSpawner.spawnForPlayers(this);
        // Random ticks: 3 a tick in each 16×16×16 section, so 3 chances in 4096 for each block.
        for (BlockPos pos : randomlyTickingBlocks()) {
            // The game reads this per-section count from the random tick speed rule, whose default
            // is 3, while here it is fixed at 3.
            if (getRandom().nextInt(4096) < 3) getBlockState(pos).randomTick(this, pos, getRandom());
        }
        tickBlockEntities();
        for (Entity entity : getAllEntities()) {
            if (entity.isPassenger()) continue;
            entity.tick();
            if (entity.isRemoved() || entity.level() != this) continue;
            AABB box = entity.getBoundingBox();
            InsideBlockEffectApplier applier = type -> entity.clearFire();
            for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                    BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
                BlockState state = getBlockState(pos);
                state.entityInside(this, pos, entity, applier);
                state.getFluidState().entityInside(this, pos, entity, applier);
            }
        }
    }
}
