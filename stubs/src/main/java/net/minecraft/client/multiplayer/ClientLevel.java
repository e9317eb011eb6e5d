// Stand-in for Minecraft's ClientLevel: plain state for the mod's code, not the game.
package net.minecraft.client.multiplayer;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private int particles;

    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, true);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public void tick() {
        gameTime++;
        dayTime++;
        tickBlockEntities();
    }

    /** The game's block animation: blocks at a few random positions around the player show their particles. */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < 100; i++) {
            BlockPos pos = new BlockPos(x + getRandom().nextInt(33) - 16, y + getRandom().nextInt(33) - 16,
                    z + getRandom().nextInt(33) - 16);
            BlockState state = getBlockState(pos);
            state.getBlock().animateTick(state, this, pos, getRandom());
        }
    }

    // In place of the particle engine: the particles asked for are counted, so a run can read them.
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles++;
    }

    public int particles() {
        return particles;
    }

    /** The client's copy of a server entity come into view, as its add-entity and attachment-sync packets build it. */
    public Entity track(Entity served) {
        Entity entity = served.getType().create(this, EntitySpawnReason.LOAD);
        entity.setId(served.getId());
        entity.setUUID(served.getUUID());
        entity.snapTo(served.getX(), served.getY(), served.getZ(), served.getYRot(), served.getXRot());
        served.attachments().forEach((type, value) -> {
            if (type.syncCodec() != null) entity.attachments().put(type, value);
        });
        addFreshEntity(entity);
        return entity;
    }

    private ServerLevel serverLevel() {
        ServerLevel level = MinecraftServer.running().getLevel(dimension());
        if (level == null) {
            throw new IllegalStateException("No server level for " + dimension());
        }
        return level;
    }

    // The server's chunk packets: the client sees the server level's blocks and block entities.
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel().getBlockState(pos);
    }

    @Override
    public Collection<BlockEntity> blockEntities() {
        return serverLevel().blockEntities();
    }

    @Override
    public HolderLookup.Provider registryAccess() {
        return serverLevel().registryAccess();
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return serverLevel().getBiome(pos);
    }

    @Override
    public Difficulty getDifficulty() {
        return serverLevel().getDifficulty();
    }

    @Override
    public Scoreboard getScoreboard() {
        return serverLevel().getScoreboard();
    }
}
