// Stand-in for Minecraft's MapColor: plain state for the mod's code, not the game.
package net.minecraft.world.level.material;

/**
 * Each color here is an empty object with no id or color value, unlike Minecraft, whose map colors
 * carry an index and an RGB value.
 */
public final class MapColor {
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor COLOR_BLUE = new MapColor();
    public static final MapColor COLOR_BROWN = new MapColor();
    public static final MapColor COLOR_CYAN = new MapColor();
    public static final MapColor COLOR_GRAY = new MapColor();
    public static final MapColor COLOR_GREEN = new MapColor();
    public static final MapColor COLOR_LIGHT_BLUE = new MapColor();
    public static final MapColor COLOR_LIGHT_GREEN = new MapColor();
    public static final MapColor COLOR_MAGENTA = new MapColor();
    public static final MapColor COLOR_ORANGE = new MapColor();
    public static final MapColor COLOR_PINK = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();
    public static final MapColor COLOR_RED = new MapColor();
    public static final MapColor COLOR_YELLOW = new MapColor();
    public static final MapColor CRIMSON_NYLIUM = new MapColor();
    public static final MapColor DEEPSLATE = new MapColor();
    public static final MapColor DIAMOND = new MapColor();
    public static final MapColor EMERALD = new MapColor();
    public static final MapColor FIRE = new MapColor();
    public static final MapColor GOLD = new MapColor();
    public static final MapColor ICE = new MapColor();
    public static final MapColor METAL = new MapColor();
    public static final MapColor NETHER = new MapColor();
    public static final MapColor PLANT = new MapColor();
    public static final MapColor QUARTZ = new MapColor();
    public static final MapColor SAND = new MapColor();
    public static final MapColor SNOW = new MapColor();
    public static final MapColor STONE = new MapColor();
    public static final MapColor TERRACOTTA_BROWN = new MapColor();
    public static final MapColor TERRACOTTA_GRAY = new MapColor();
    public static final MapColor TERRACOTTA_ORANGE = new MapColor();
    public static final MapColor TERRACOTTA_WHITE = new MapColor();
    public static final MapColor WOOD = new MapColor();

    private MapColor() {
    }
}
