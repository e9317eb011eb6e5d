// Stand-in for Minecraft's DamageType: plain state for the mod's code, not the game.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {
    }
}
