/*
 * Registers all of the mod's content and systems when the loader starts it, then logs how many
 * fighters the roster holds. The loader calls onInitialize once, and it runs each module's init
 * one after another. The static id helper builds the namespaced identifiers those modules register
 * under, such as the arena dimension key and the "cave" structure type.
 */
package com.calvivex.infiniteversus;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.biome.CaveStructure;
import com.calvivex.infiniteversus.biome.CloudFeature;
import com.calvivex.infiniteversus.biome.ThemeBlocks;
import com.calvivex.infiniteversus.biome.ThemeOverworldPreset;
import com.calvivex.infiniteversus.command.ModCommands;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.debug.DebugGallery;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.game.MobUnlocks;
import com.calvivex.infiniteversus.game.Parties;
import com.calvivex.infiniteversus.infinity.InfinityFeatures;
import com.calvivex.infiniteversus.item.InfinityFlight;
import com.calvivex.infiniteversus.item.StarterIndex;
import com.calvivex.infiniteversus.item.relic.BossRelics;
import com.calvivex.infiniteversus.item.transcendent.TranscendentGear;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.realm.RealmBlocks;
import com.calvivex.infiniteversus.realm.RealmFeatures;
import com.calvivex.infiniteversus.realm.RealmItems;
import com.calvivex.infiniteversus.realm.TempestStorm;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModDataComponents;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.registry.ModSpawns;
import com.calvivex.infiniteversus.structure.GuardedSites;
import com.calvivex.infiniteversus.structure.SharedLoot;
import com.calvivex.infiniteversus.village.ThemeVillagers;
import com.calvivex.infiniteversus.waystone.Waystones;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfiniteVersus implements ModInitializer {
    /**
     * Namespace for every identifier made by id, and also the name given to the shared logger.
     */
    public static final String MOD_ID = "infiniteversus";
    /**
     * Shared logger that other classes write to directly, as ArenaManager does when the arena
     * dimension cannot be found.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The inits run in sequence, in this order. Some only need their class to be loaded:
        // ArenaManager.init is empty, but calling it runs that class's static fields, which
        // register the arena ticket type.
        ModBlocks.init();
        ThemeBlocks.init();
        RealmBlocks.init();
        ThemeOverworldPreset.init();
        CloudFeature.init();
        CaveStructure.init();
        InfinityFeatures.init();
        RealmFeatures.init();
        ModBlockEntities.init();
        ModEntities.init();
        ModSpawns.init();
        ModDataComponents.init();
        ModItems.init();
        RealmItems.init();
        TranscendentGear.init();
        BossRelics.init();
        InfinityFlight.init();
        MobUnlocks.init();
        ModAttachments.init();
        StarterIndex.init();
        ArenaManager.init();
        ModNetworking.init();
        ModCommands.init();
        MatchManager.init();
        Companions.init();
        DebugGallery.init();
        SharedLoot.init();
        GuardedSites.init();
        Parties.init();
        ThemeVillagers.init();
        Waystones.init();
        TempestStorm.init();

        // Runs only after every init above has returned, so the count reflects the roster at the
        // end of startup.
        LOGGER.info("InfiniteVersus chargé avec {} combattants", FighterRoster.all().size());
    }

    /**
     * Joins MOD_ID and the path, so id("arena") yields infiniteversus:arena.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
