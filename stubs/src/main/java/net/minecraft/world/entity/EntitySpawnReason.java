// Stand-in for Minecraft's EntitySpawnReason: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, CHUNK_GENERATION, STRUCTURE, EVENT, TRIGGERED, MOB_SUMMONED, COMMAND, LOAD, SPAWN_EGG
}
