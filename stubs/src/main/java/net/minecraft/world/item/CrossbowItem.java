// Stand-in for Minecraft's CrossbowItem: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
