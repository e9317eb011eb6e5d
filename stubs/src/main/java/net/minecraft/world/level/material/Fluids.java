// Stand-in for Minecraft's Fluids: plain state for the mod's code, not the game.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid() {
    };
    public static final FlowingFluid WATER = new FlowingFluid() {
    };
    public static final FlowingFluid LAVA = new FlowingFluid() {
    };

    private Fluids() {
    }
}
