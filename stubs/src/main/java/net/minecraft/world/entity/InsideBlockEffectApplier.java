// Stand-in for Minecraft's InsideBlockEffectApplier: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

@FunctionalInterface
public interface InsideBlockEffectApplier {
    void apply(InsideBlockEffectType type);
}
