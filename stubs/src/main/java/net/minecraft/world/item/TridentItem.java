// Stand-in for Minecraft's TridentItem: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import net.minecraft.world.item.component.Tool;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }

    public static Tool createToolProperties() {
        return new Tool();
    }
}
