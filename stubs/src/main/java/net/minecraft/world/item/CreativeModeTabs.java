// Stand-in for Minecraft's CreativeModeTabs: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public final class CreativeModeTabs {
    public static final CreativeModeTab BUILDING_BLOCKS = new CreativeModeTab();
    public static final CreativeModeTab NATURAL_BLOCKS = new CreativeModeTab();
    public static final CreativeModeTab FUNCTIONAL_BLOCKS = new CreativeModeTab();
    public static final CreativeModeTab TOOLS_AND_UTILITIES = new CreativeModeTab();
    public static final CreativeModeTab COMBAT = new CreativeModeTab();
    public static final CreativeModeTab SPAWN_EGGS = new CreativeModeTab();

    private CreativeModeTabs() {
    }
}
