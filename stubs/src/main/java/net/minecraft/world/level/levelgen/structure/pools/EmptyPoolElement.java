// Stand-in for Minecraft's EmptyPoolElement: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure.pools;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public final class EmptyPoolElement extends StructurePoolElement {
    public static final EmptyPoolElement INSTANCE = new EmptyPoolElement();

    private EmptyPoolElement() {}

    @Override
    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos position, Rotation rotation) {
        // Gives a one-block box at the position, where Minecraft's empty element throws.
        return new BoundingBox(position.getX(), position.getY(), position.getZ(),
                position.getX(), position.getY(), position.getZ());
    }
}
