package com.calvivex.infiniteversus.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.storage.loot.LootTable;

/** One shared container's record: what may be found in it and what each player has already found. */
public record SharedChest(
    ResourceKey<LootTable> table, long seed, Map<UUID, ItemContainerContents> loot, int round) {
    /**
     * Seed, loot and round default when absent, so a record without them still decodes. Seed 0
     * makes every roll random.
     */
    public static final Codec<SharedChest> CODEC = RecordCodecBuilder.create(
        instance -> instance.group(
                LootTable.KEY_CODEC.fieldOf("table").forGetter(SharedChest::table),
                Codec.LONG.optionalFieldOf("seed", 0L).forGetter(SharedChest::seed),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, ItemContainerContents.CODEC)
                    .optionalFieldOf("loot", Map.of())
                    .forGetter(SharedChest::loot),
                Codec.INT.optionalFieldOf("round", 0).forGetter(SharedChest::round))
            .apply(instance, SharedChest::new));

    /** Empty contents are a real roll: the player already opened this chest and took nothing. */
    public Optional<ItemContainerContents> of(UUID player) {
        return Optional.ofNullable(loot.get(player));
    }

    /** A copy noting what the player found, so their loot is never re-rolled. */
    public SharedChest with(UUID player, ItemContainerContents contents) {
        // The result map is immutable. A second call for the same player replaces their earlier
        // contents.
        Map<UUID, ItemContainerContents> copy = new HashMap<>(loot);
        copy.put(player, contents);
        return new SharedChest(table, seed, Map.copyOf(copy), round);
    }

    /** The same table and seed at a new round, with every player's loot cleared so each rolls fresh. */
    public SharedChest renewed(int round) {
        // The stored round is what share compares against to decide when to renew.
        return new SharedChest(table, seed, Map.of(), round);
    }
}
