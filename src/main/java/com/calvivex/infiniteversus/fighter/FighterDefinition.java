package com.calvivex.infiniteversus.fighter;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

import org.jspecify.annotations.Nullable;

/**
 * A monster that can be rolled on the wheel: the entity, its rarity and its tuned
 * stats.
 *
 * <p>A non-positive damage value keeps the mob's vanilla base attack untouched.
 *
 * <p>{@code mainHand}, when set, replaces whatever weapon the mob spawns with.
 */
public record FighterDefinition(
        String id,
        EntityType<? extends Mob> entityType,
        Rarity rarity,
        float health,
        float attackDamage,
        @Nullable Item mainHand) {

    /** The entity's own vanilla name, read from its language entry. */
    public MutableComponent displayName() {
        // Copy so callers get a mutable component they can restyle without touching the entity
        // type's own description.
        return entityType.getDescription().copy();
    }

    /** The display name in the rarity's text colour. */
    public MutableComponent coloredName() {
        // The mask drops the alpha byte, because withColor takes RGB: 0xFFD5D8DC becomes 0xD5D8DC.
        return displayName().withColor(rarity.textColor() & 0xFFFFFF);
    }
}
