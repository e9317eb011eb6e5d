// Stand-in for Minecraft's ContextIntProviders: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot.providers.number.ints;

public final class ContextIntProviders {
    public static final int COOKING_TIME_WOOD_BLOCKS = 300;
    public static final int COOKING_TIME_WOOD_ITEMS_EXTRA_SMALL = 100;

    private ContextIntProviders() {}
}
