// Stand-in for Minecraft's AbstractArrow: plain state for the mod's code, not the game.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.jspecify.annotations.Nullable;

public abstract class AbstractArrow extends Projectile {
    public AbstractArrow.Pickup pickup = AbstractArrow.Pickup.ALLOWED;
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem,
            @Nullable ItemStack firedFromWeapon) {
        super(type, level);
        snapTo(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
        setOwner(owner);
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (level() instanceof ServerLevel level) {
            float damage = (float) Math.ceil(getDeltaMovement().length() * baseDamage);
            hit.getEntity().hurtServer(level, damageSources().arrow(this, getOwner()), damage);
        }
        // The arrow is removed even when the damage is refused, unlike Minecraft, where a refused
        // hit makes it bounce back.
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // Removed on any block hit here, unlike Minecraft, where an arrow sticks in the block and
        // can be picked up.
        discard();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    public enum Pickup {
        DISALLOWED, ALLOWED
    }
}
