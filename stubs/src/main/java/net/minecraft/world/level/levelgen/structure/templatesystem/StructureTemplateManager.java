// Stand-in for Minecraft's StructureTemplateManager: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
