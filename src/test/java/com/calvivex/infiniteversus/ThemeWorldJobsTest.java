package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.biome.ThemeOverworldPreset;
import com.calvivex.infiniteversus.biome.ThemeRegions;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.village.ThemeVillagers;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J47 and J50: a world made on the mod's overworld preset, whose biome source answers the theme regions. */
class ThemeWorldJobsTest {
    static Host host;
    static ServerLevel level;
    static ThemeRegions regions;

    @BeforeAll
    static void start() {
        host = Host.start(new ChunkGenerator(MultiNoiseBiomeSource.createFromPreset(ThemeOverworldPreset.ID)));
        level = host.server.overworld();
        regions = ((ThemeRegions.Host) level.getChunkSource().getGenerator().getBiomeSource()).infiniteversus$regions();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void J47() {
        // The zone of the cell at the origin lies in its theme's biome.
        Pair<int[], ThemeBiome> zone = regions.zone(0, 0);
        assertTrue(level.getBiome(new BlockPos(zone.getFirst()[0], 64, zone.getFirst()[1])).is(zone.getSecond().key()));
        // Along a line across several cells the level answers the regions' theme, or the natural plains between
        // basins; both occur.
        int themed = 0;
        for (int x = -3000; x <= 3000; x += 40) {
            ThemeBiome theme = regions.themeAt(x, 900);
            themed += theme == null ? 0 : 1;
            assertTrue(level.getBiome(new BlockPos(x, 64, 900)).is(theme == null ? Biomes.PLAINS : theme.key()));
        }
        assertTrue(themed > 0 && themed < 151);
    }

    @Test
    void J50() {
        // A villager born in a theme's zone takes the theme's villager type; elsewhere the plains one.
        Pair<int[], ThemeBiome> zone = regions.zone(0, 0);
        ResourceKey<VillagerType> type = VillagerType.byBiome(level.getBiome(new BlockPos(zone.getFirst()[0], 64,
                zone.getFirst()[1])));
        assertEquals(ThemeVillagers.TYPES.get(zone.getSecond()), type);
        assertNotNull(BuiltInRegistries.VILLAGER_TYPE.getValue(type.identifier()));
        assertEquals(VillagerType.PLAINS, VillagerType.byBiome(level.getBiome(BlockPos.ZERO)));
        // The player sets a merchant stall down: it is the biome merchant's job site, trading from its five sets.
        BlockPos pos = new BlockPos(3, -60, 3);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MERCHANT_STALL));
        host.player.gameMode.useItemOn(host.player, level, host.player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos.below(), false));
        Holder<PoiType> site = PoiTypes.forState(level.getBlockState(pos)).orElseThrow();
        VillagerProfession merchant = BuiltInRegistries.VILLAGER_PROFESSION.getValue(
                ThemeVillagers.BIOME_MERCHANT.identifier());
        assertTrue(merchant.acquirableJobSite().test(site) && merchant.heldJobSite().test(site));
        assertEquals(Set.of(1, 2, 3, 4, 5), merchant.tradeSetsByLevel().keySet());
        // Each level's set, read from the data packs, offers some of its trades: registered goods for emeralds.
        Registry<TradeSet> sets = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.TRADE_SET);
        for (ResourceKey<TradeSet> key : merchant.tradeSetsByLevel().values()) {
            TradeSet set = sets.getValue(key.identifier());
            assertTrue(set.amount() > 0 && set.trades().size() >= set.amount(), key.toString());
            for (TradeSet.Trade trade : set.trades()) {
                assertNotNull(BuiltInRegistries.ITEM.getKey(trade.gives().getItem()), key.toString());
                assertTrue(trade.wants().is(Items.EMERALD) && !trade.gives().isEmpty(), key.toString());
            }
        }
    }

    @Test
    void presetAddsThemesOnlyWhileItBuilds() {
        List<ResourceKey<Biome>> vanilla = new ArrayList<>();
        new OverworldBiomeBuilder().addBiomes(point -> vanilla.add(point.getSecond()));
        assertTrue(vanilla.stream().noneMatch(key -> ThemeBiome.byKey(key) != null));
        assertFalse(ThemeOverworldPreset.building());
        // The preset: every theme once, the underground one as a cave point, the others out of the climate range.
        List<Pair<Climate.ParameterPoint, ThemeBiome>> themes = new ArrayList<>();
        ThemeOverworldPreset.PRESET.provider().apply(ThemeBiome::byKey).values().stream()
                .filter(pair -> pair.getSecond() != null)
                .forEach(pair -> themes.add(Pair.of(pair.getFirst(), pair.getSecond())));
        assertEquals(ThemeBiome.values().length, themes.size());
        for (Pair<Climate.ParameterPoint, ThemeBiome> theme : themes) {
            assertEquals(!theme.getSecond().underground(), theme.getFirst().temperature().min() > Climate.quantizeCoord(1F),
                    theme.getSecond().id());
        }
    }

    @Test
    void groupsSpreadEveryInlandThemeAndKeepShoreThemesOffLand() {
        // The world samples as inland plains everywhere: a group of 6 × 6 cells shows every inland surface theme at
        // least once, never a shore theme (no shore sampled), never the underground one.
        Set<ThemeBiome> shown = EnumSet.noneOf(ThemeBiome.class);
        for (int column = 0; column < ThemeRegions.GROUP; column++) {
            for (int row = 0; row < ThemeRegions.GROUP; row++) {
                Pair<int[], ThemeBiome> zone = regions.zone(column, row);
                if (zone != null) shown.add(zone.getSecond());
            }
        }
        assertEquals(EnumSet.complementOf(EnumSet.of(ThemeBiome.ABYSSAL_SHORE, ThemeBiome.PIRATE_COVE,
                ThemeBiome.DEEP_CAVERNS)), shown);
    }

    @Test
    void chunkResolverAnswersAsTheGeneralOne() {
        // The per-chunk resolver caches a theme per column; its answers match the general resolver's, on both sides
        // of the axes.
        MultiNoiseBiomeSource source = (MultiNoiseBiomeSource) level.getChunkSource().getGenerator().getBiomeSource();
        Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        BiomeResolver general = source.createResolver(sampler);
        BiomeResolver chunk = source.createResolverForChunk(sampler, 0, 0, 0, 4, 4, 4);
        for (int x = -700; x <= 700; x += 25) {
            for (int z = -700; z <= 700; z += 35) {
                int qx = QuartPos.fromBlock(x), qz = QuartPos.fromBlock(z);
                assertEquals(general.getNoiseBiome(qx, 16, qz), chunk.getNoiseBiome(qx, 16, qz), x + " " + z);
            }
        }
    }
}
