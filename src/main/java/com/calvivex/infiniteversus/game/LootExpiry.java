package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.registry.ModAttachments;

import net.minecraft.world.entity.item.ItemEntity;

/** Expiry timers persisted with shared loot items. */
public final class LootExpiry {
    /** Ticks a shared loot item lasts before it expires. */
    public static final int LIFETIME = 12000;

    private LootExpiry() {
    }

    /** Start a fresh expiry window for a shared loot item. */
    public static void mark(ItemEntity item) {
        // Vanilla's extended lifetime is set as well as the persisted timer.
        item.setExtendedLifetime();
        // The stored value is an absolute game time: an item marked at tick 1,000 expires at
        // 13,000.
        item.setAttached(ModAttachments.LOOT_EXPIRY, item.level().getGameTime() + LIFETIME);
    }

    /** Give ownership-tagged loot that has no timer yet a persisted one. */
    public static void adopt(ItemEntity item) {
        // Items that already have a timer keep it, so reloading does not restart their window.
        if (item.hasAttached(ModAttachments.LOOT_OWNER) && !item.hasAttached(ModAttachments.LOOT_EXPIRY)) {
            mark(item);
        }
    }

    public static boolean expired(ItemEntity item) {
        Long expiry = item.getAttached(ModAttachments.LOOT_EXPIRY);
        // An item without a timer never counts as expired here.
        return expiry != null && item.level().getGameTime() >= expiry;
    }
}
