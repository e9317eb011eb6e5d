// Stand-in for Minecraft's Enemy: plain state for the mod's code, not the game.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
