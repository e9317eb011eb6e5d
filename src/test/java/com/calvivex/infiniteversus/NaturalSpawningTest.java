package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.SpawnSettings;
import com.calvivex.infiniteversus.network.ApplySpawnConfigPayload;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModSpawns;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J22: fighters spawn naturally in a flat world of the legend forest theme. */
class NaturalSpawningTest {
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(new FlatLevelSource(new FlatLevelGeneratorSettings(
                List.of(new FlatLayerInfo(1, Blocks.STONE), new FlatLayerInfo(1, Blocks.GRASS_BLOCK)),
                Host.biome("infiniteversus:legend_forest"))));
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void J22() {
        // By day the theme's neutrals come, up to the cap of wild fighters around the player.
        List<VersusMonster> wild = wildWhen(found -> found.size() >= 8);
        assertEquals(8, wild.size());
        assertTrue(wild.stream().allMatch(mob -> ThemeBiome.LEGEND_FOREST.mobs().contains(mob.getType())
                && ModSpawns.isNeutral(mob.getType())));
        // The biome modifications on conventional tags: the crocodile comes to swamps and rivers.
        for (String biome : List.of("minecraft:swamp", "minecraft:river")) {
            assertTrue(Host.biome(biome).value().getAttributes().applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS,
                    MobSpawnSettings.EMPTY).getMobsInCategory(MobCategory.MONSTER).unwrap().stream()
                    .anyMatch(entry -> entry.value().type() == ModEntities.CROCODILE), biome);
        }
    }

    @Test
    void spawningRules() {
        // Switched off by the game master: none come.
        SpawnSettings off = new SpawnSettings(false, 100, 8, 12, List.of(100, 100, 100, 100, 100, 100));
        apply(off);
        host.tick(40);
        assertTrue(wild().isEmpty());
        // Only commons, at most three.
        apply(new SpawnSettings(true, 100, 3, 12, List.of(100, 0, 0, 0, 0, 0)));
        assertEquals(3, wildWhen(found -> found.size() >= 3).size());
        assertTrue(wild().stream().allMatch(mob -> ModSpawns.rarityOf(mob.getType()) == Rarity.COMMON));
        // By night only the hostiles come.
        apply(off);
        host.tick(12000);
        apply(SpawnSettings.DEFAULT);
        assertFalse(wildWhen(found -> !found.isEmpty()).isEmpty());
        assertTrue(wild().stream().noneMatch(mob -> ModSpawns.isNeutral(mob.getType())));
    }

    /** Sends the settings as the spawn screen's Save does, after clearing the wild fighters. */
    static void apply(SpawnSettings settings) {
        wild().forEach(VersusMonster::discard);
        ClientPlayNetworking.send(new ApplySpawnConfigPayload(settings));
    }

    /** The wild fighters once they meet the rule, ticking at most 10 s of game time (spawn rolls are random). */
    static List<VersusMonster> wildWhen(Predicate<List<VersusMonster>> done) {
        for (int t = 0; t < 200 && !done.test(wild()); t++) host.tick(1);
        host.tick(20);
        return wild();
    }

    static List<VersusMonster> wild() {
        return host.server.overworld().getEntitiesOfClass(VersusMonster.class, host.player.getBoundingBox().inflate(64),
                mob -> !mob.isRemoved());
    }
}
