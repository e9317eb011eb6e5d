/*
 * Turns a fighter definition into a live mob and adds it to the level, or returns null when the
 * entity type creates no mob. The mob is placed and faced, kept persistent with AI off, given
 * roster health and attack, named, glowing and tagged. Its target goals are cleared, and a warden
 * also gets a dig cooldown. The mob is added to the level only after every setting is applied.
 */
package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.mixin.MobAccessor;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Spawns a fighter: AI off, persistent, every equipment slot dropless, a glowing
 * rarity-coloured name and a shared fighter tag.
 */
public final class FighterSpawner {
    /**
     * Tag given to every mob this spawner adds.
     */
    static final String FIGHTER_TAG = "infiniteversus_fighter";
    /** Ticks a warden's dig cooldown is held for. */
    private static final long WARDEN_DIG_COOLDOWN = 1_200L;

    private FighterSpawner() {
    }

    @Nullable
    public static Mob spawn(ServerLevel level, FighterDefinition definition, Vec3 pos, float yaw) {
        Mob mob = definition.entityType().create(level, EntitySpawnReason.EVENT);
        // When creation fails, nothing is added to the level.
        if (mob == null) {
            return null;
        }

        mob.snapTo(pos.x, pos.y, pos.z, yaw, 0.0F);
        mob.setYHeadRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setPersistenceRequired();
        mob.setNoAi(true);
        mob.setCanPickUpLoot(false);
        if (definition.mainHand() != null) {
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(definition.mainHand()));
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            mob.setDropChance(slot, 0.0F);
        }

        // The max-health base is set before setHealth, because setHealth clamps to the current
        // maximum: a 300-health fighter on a 20-health mob would otherwise start at 20.
        setBase(mob, Attributes.MAX_HEALTH, definition.health());
        mob.setHealth(definition.health());
        // A non-positive value keeps the mob's vanilla attack.
        if (definition.attackDamage() > 0) {
            setBase(mob, Attributes.ATTACK_DAMAGE, definition.attackDamage());
        }
        setBase(mob, Attributes.FOLLOW_RANGE, 48.0);
        setBase(mob, Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);

        mob.setCustomName(definition.coloredName());
        mob.setCustomNameVisible(true);
        mob.setGlowingTag(true);
        mob.addTag(FIGHTER_TAG);

        // Fighters pick no targets of their own.
        ((MobAccessor) mob).infiniteversus$getTargetSelector().removeAllGoals(goal -> true);
        keepWardenAboveGround(mob);

        // Adding the mob last means it enters the level fully configured.
        level.addFreshEntity(mob);
        return mob;
    }

    /** Sets a warden's dig cooldown so it does not burrow away. */
    static void keepWardenAboveGround(Mob mob) {
        if (mob instanceof Warden warden) {
            // The memory expires after 1200 ticks, one minute at 20 ticks per second.
            warden.getBrain().setMemoryWithExpiry(MemoryModuleType.DIG_COOLDOWN, Unit.INSTANCE,
                    WARDEN_DIG_COOLDOWN);
        }
    }

    /**
     * Mob types without the attribute are skipped; many mobs lack SPAWN_REINFORCEMENTS_CHANCE.
     */
    private static void setBase(Mob mob, Holder<Attribute> attribute, double value) {
        AttributeInstance instance = mob.getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }
}
