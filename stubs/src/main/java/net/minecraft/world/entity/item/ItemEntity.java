// Stand-in for Minecraft's ItemEntity: plain state for the mod's code, not the game.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int age;
    private int pickupDelay;
    private @Nullable UUID target;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityTypes.ITEM, level);
        this.item = item;
        snapTo(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setTarget(@Nullable UUID target) {
        this.target = target;
    }

    public void setExtendedLifetime() {
        age = -6000;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= 6000 || item.isEmpty()) discard();
    }

    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay != 0 || target != null && !target.equals(player.getUUID())) return;
        int count = item.getCount();
        if (player.getInventory().add(item)) {
            player.take(this, count);
            if (item.isEmpty()) discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is read or written here, unlike Minecraft, which saves the stack, age, pickup delay
     * and owner with the item entity.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * Items never take damage here, unlike Minecraft, where an item entity has health that fire,
     * lava, cactus or explosions wear down until it is destroyed.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
