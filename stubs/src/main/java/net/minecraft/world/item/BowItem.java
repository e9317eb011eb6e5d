// Stand-in for Minecraft's BowItem: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }
}
