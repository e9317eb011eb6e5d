// Stand-in for Minecraft's LiquidSettings: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public enum LiquidSettings {
    APPLY_WATERLOGGING
}
