// Stand-in for Minecraft's ReloadableServerRegistries: plain state for the mod's code, not the game.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    public static final class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            // Looks in the built-in registries, not in registries reloaded from data packs.
            LootTable table = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.LOOT_TABLE).getValue(key.identifier());
            return table != null ? table : LootTable.EMPTY;
        }
    }
}
