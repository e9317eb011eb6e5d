// Stand-in for Minecraft's ProjectileWeaponItem: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Shoots one arrow at once on use, needing and spending no ammo and drawing nothing, unlike
 * Minecraft's bows and crossbows.
 */
public abstract class ProjectileWeaponItem extends Item {
    protected ProjectileWeaponItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide()) {
            Projectile projectile = createProjectile(level, player, player.getItemInHand(hand), new ItemStack(Items.ARROW), false);
            Vec3 look = player.getLookAngle();
            projectile.shoot(look.x, look.y, look.z, 3.0f, 0.0f);
            level.addFreshEntity(projectile);
        }
        return InteractionResult.SUCCESS;
    }

    protected Projectile createProjectile(Level level, LivingEntity shooter, ItemStack weapon, ItemStack ammo, boolean isCrit) {
        return new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
    }
}
