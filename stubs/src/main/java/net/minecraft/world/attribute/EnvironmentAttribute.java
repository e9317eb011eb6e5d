// Stand-in for Minecraft's EnvironmentAttribute: plain state for the mod's code, not the game.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<T> {
}
