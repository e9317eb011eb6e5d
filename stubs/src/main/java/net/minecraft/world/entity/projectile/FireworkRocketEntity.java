// Stand-in for Minecraft's FireworkRocketEntity: plain state for the mod's code, not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Projectile {
    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack rocket) {
        super(EntityTypes.FIREWORK_ROCKET, level);
        snapTo(x, y, z);
        setDeltaMovement(0.0, 0.05, 0.0);
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount > 30) discard();
    }
}
