// Stand-in for Minecraft's SpawnEggItem: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
