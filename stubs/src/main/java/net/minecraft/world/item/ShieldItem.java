// Stand-in for Minecraft's ShieldItem: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
