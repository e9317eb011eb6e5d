// Stand-in for Minecraft's MobEffectCategory: plain state for the mod's code, not the game.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
