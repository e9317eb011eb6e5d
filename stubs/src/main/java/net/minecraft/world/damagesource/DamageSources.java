// Stand-in for Minecraft's DamageSources: plain state for the mod's code, not the game.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * Builds each source with at most one tag, so magic, freeze and the attack sources carry none
 * here, whereas Minecraft attaches every tag its data gives the type.
 */
public class DamageSources {
    private static DamageSource source(ResourceKey<DamageType> type, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(type, Set.of(), direct, causing);
    }

    private static DamageSource tagged(ResourceKey<DamageType> type, TagKey<DamageType> tag, @Nullable Entity direct,
            @Nullable Entity causing) {
        return new DamageSource(type, Set.of(tag), direct, causing);
    }

    public DamageSource fall() {
        return tagged(DamageTypes.FALL, DamageTypeTags.IS_FALL, null, null);
    }

    public DamageSource freeze() {
        return source(DamageTypes.FREEZE, null, null);
    }

    public DamageSource onFire() {
        return tagged(DamageTypes.ON_FIRE, DamageTypeTags.IS_FIRE, null, null);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC, null, null);
    }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) {
        return source(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity owner) {
        return tagged(DamageTypes.MOB_PROJECTILE, DamageTypeTags.IS_PROJECTILE, projectile, owner);
    }

    public DamageSource playerAttack(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    public DamageSource sonicBoom(Entity attacker) {
        return source(DamageTypes.SONIC_BOOM, attacker, attacker);
    }

    public DamageSource thorns(Entity attacker) {
        return source(DamageTypes.THORNS, attacker, attacker);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return tagged(DamageTypes.ARROW, DamageTypeTags.IS_PROJECTILE, arrow, owner);
    }

    public DamageSource lightningBolt() {
        return tagged(DamageTypes.LIGHTNING_BOLT, DamageTypeTags.IS_FIRE, null, null);
    }
}
