// Stand-in for Minecraft's ToolMaterial: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public final class ToolMaterial {
    public static final ToolMaterial NETHERITE = new ToolMaterial();
}
