// Stand-in for Minecraft's SpawnPlacementTypes: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public final class SpawnPlacementTypes {
    public static final SpawnPlacementType ON_GROUND = new SpawnPlacementType() {
    };
    public static final SpawnPlacementType IN_WATER = new SpawnPlacementType() {
    };

    private SpawnPlacementTypes() {
    }
}
