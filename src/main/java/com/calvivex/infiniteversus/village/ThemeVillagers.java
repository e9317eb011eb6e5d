/*
 * Registers villager content during mod setup. Each non-underground theme gets its own villager
 * type, which is also mapped from that theme's biome so villagers from there take it. A
 * point-of-interest type is backed by the merchant stall block, and a profession claims that POI
 * and draws its five levels of offers from trade set keys. init() fills TYPES as it registers, so
 * TYPES is empty until init() has run.
 */
package com.calvivex.infiniteversus.village;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.object.builder.v1.world.poi.PoiHelper;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Villager setup for themed biomes: one villager type per surface theme, and the
 * biome merchant profession, whose job site is the merchant stall and whose
 * offers come from the {@code biome_merchant/level_N} trade sets.
 */
public final class ThemeVillagers {

    /** The mod's village structures. */
    public static final TagKey<Structure> VILLAGES = TagKey.create(Registries.STRUCTURE,
            InfiniteVersus.id("villages"));

    /** Theme → its villager type, registered by {@link #init()}. */
    public static final Map<ThemeBiome, ResourceKey<VillagerType>> TYPES = new LinkedHashMap<>();

    /** The POI claiming the merchant stall. */
    public static final ResourceKey<PoiType> MERCHANT_POI =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, InfiniteVersus.id("biome_merchant"));

    /** The biome merchant profession. */
    public static final ResourceKey<VillagerProfession> BIOME_MERCHANT =
            ResourceKey.create(Registries.VILLAGER_PROFESSION, InfiniteVersus.id("biome_merchant"));

    /**
     * Only static members, so the class is never instantiated.
     */
    private ThemeVillagers() {}

    public static void init() {
        for (ThemeBiome theme : ThemeBiome.values()) {
            // Underground themes get no villager type, no BY_BIOME entry and no TYPES entry.
            if (!theme.underground()) {
                ResourceKey<VillagerType> type = ResourceKey.create(
                        Registries.VILLAGER_TYPE, InfiniteVersus.id(theme.id()));
                // The type's id is the theme's own id, so each surface theme's type is registered
                // under the same name as the theme.
                Registry.register(BuiltInRegistries.VILLAGER_TYPE, type, new VillagerType());
                // Villagers from this theme's biome get its type.
                VillagerType.BY_BIOME.put(theme.key(), type);
                // TYPES is a LinkedHashMap, so iterating it follows ThemeBiome declaration order,
                // with underground themes left out.
                TYPES.put(theme, type);
            }
        }

        // One ticket, search distance 1.
        PoiHelper.register(MERCHANT_POI.identifier(), 1, 1, ModBlocks.MERCHANT_STALL);

        // Maps villager levels 1 to 5 to trade set keys built by tradeSet(), e.g. level 3 becomes
        // biome_merchant/level_3 in the mod's namespace.
        Int2ObjectMap<ResourceKey<TradeSet>> trades = Int2ObjectMap.ofEntries(
                Int2ObjectMap.entry(1, tradeSet(1)),
                Int2ObjectMap.entry(2, tradeSet(2)),
                Int2ObjectMap.entry(3, tradeSet(3)),
                Int2ObjectMap.entry(4, tradeSet(4)),
                Int2ObjectMap.entry(5, tradeSet(5)));
        // Both predicates accept only MERCHANT_POI, so the profession is gained and kept only at a
        // merchant stall. The two empty sets give it no requested items and no secondary job-site
        // blocks.
        Registry.register(BuiltInRegistries.VILLAGER_PROFESSION, BIOME_MERCHANT, new VillagerProfession(
                Component.translatable("entity.infiniteversus.villager.biome_merchant"),
                held -> held.is(MERCHANT_POI),
                held -> held.is(MERCHANT_POI),
                ImmutableSet.of(),
                ImmutableSet.of(),
                SoundEvents.VILLAGER_WORK_CARTOGRAPHER,
                trades));
    }

    /**
     * Builds the TRADE_SET key for one level by appending the level number to
     * biome_merchant/level_.
     */
    private static ResourceKey<TradeSet> tradeSet(int level) {
        return ResourceKey.create(Registries.TRADE_SET, InfiniteVersus.id("biome_merchant/level_" + level));
    }
}
