// Stand-in for Minecraft's MemoryModuleType: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.util.Unit;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<Unit> DIG_COOLDOWN = new MemoryModuleType<>();

    private MemoryModuleType() {
    }
}
