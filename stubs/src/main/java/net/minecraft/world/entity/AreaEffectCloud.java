// Stand-in for Minecraft's AreaEffectCloud: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class AreaEffectCloud extends Entity {
    private final Map<Entity, Integer> victims = new HashMap<>();
    private PotionContents potionContents = PotionContents.EMPTY;
    private @Nullable LivingEntity owner;
    private float radius = 3.0F, radiusPerTick;
    private int duration = 600, waitTime = 20;

    public AreaEffectCloud(Level level, double x, double y, double z) {
        super(EntityTypes.AREA_EFFECT_CLOUD, level);
        snapTo(x, y, z);
    }

    public void setOwner(@Nullable LivingEntity owner) {
        this.owner = owner;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusPerTick(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setPotionContents(PotionContents potionContents) {
        this.potionContents = potionContents;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (tickCount >= waitTime + duration || radius <= 0.0F) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        radius += radiusPerTick;
        victims.values().removeIf(until -> tickCount >= until);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(radius),
                living -> living.isAlive() && !victims.containsKey(living)
                        && living.distanceToSqr(getX(), living.getY(), getZ()) <= radius * radius)) {
            // Each victim is hit again only after a fixed 20 ticks, while Minecraft's cloud uses
            // its adjustable reapplication delay.
            victims.put(entity, tickCount + 20);
            for (MobEffectInstance effect : potionContents.getAllEffects()) entity.addEffect(new MobEffectInstance(effect), owner);
        }
    }

    /**
     * Nothing is synced, saved or loaded in this stub, so radius, timers and effects never reach
     * clients or survive a reload, unlike Minecraft's cloud.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
