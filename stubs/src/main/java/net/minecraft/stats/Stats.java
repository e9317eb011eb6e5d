// Stand-in for Minecraft's Stats: plain state for the mod's code, not the game.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = new StatType<>();
    public static final StatType<Item> ITEM_PICKED_UP = new StatType<>();
    public static final Identifier OPEN_BARREL = Identifier.withDefaultNamespace("open_barrel");
    public static final Identifier OPEN_CHEST = Identifier.withDefaultNamespace("open_chest");

    private Stats() {
    }
}
