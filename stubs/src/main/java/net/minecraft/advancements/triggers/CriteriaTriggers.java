// Stand-in for Minecraft's CriteriaTriggers: plain state for the mod's code, not the game.
package net.minecraft.advancements.triggers;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.LootTable;

public final class CriteriaTriggers {
    public static final LootTableTrigger GENERATE_LOOT = new LootTableTrigger();

    private CriteriaTriggers() {}

    public static final class LootTableTrigger {
        public void trigger(ServerPlayer player, ResourceKey<LootTable> table) {}
    }
}
