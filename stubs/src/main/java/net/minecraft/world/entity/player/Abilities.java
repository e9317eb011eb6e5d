// Stand-in for Minecraft's Abilities: plain state for the mod's code, not the game.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
}
