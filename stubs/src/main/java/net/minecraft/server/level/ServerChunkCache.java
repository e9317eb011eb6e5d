// Stand-in for Minecraft's ServerChunkCache: a level's generator and random state; every chunk stays loaded.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    private final RandomState randomState;

    public ServerChunkCache(ChunkGenerator generator, RandomState randomState) {
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    /**
     * Tickets are ignored here, while the game keeps the chunks around the position loaded.
     */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
    }
}
