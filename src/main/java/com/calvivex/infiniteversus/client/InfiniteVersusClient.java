/*
 * Sets up the mod's client side once at startup: block-entity and entity renderers, fluid textures
 * for each themed liquid, two HUD layers, callback hooks that shared code calls into, and one
 * receiver per server payload. Most receivers open a screen, but several first check whether the
 * matching screen is already showing and refresh it in place. Match and tournament payloads only
 * feed static client caches. The end-of-tick hook advances those caches, and the disconnect hook
 * empties them along with the companion HUD and preview entities, so nothing carries over from a
 * server the player has left.
 */
package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.biome.ThemeBlocks;
import com.calvivex.infiniteversus.biome.ThemeLiquid;
import com.calvivex.infiniteversus.client.hud.CompanionHud;
import com.calvivex.infiniteversus.client.hud.MatchHud;
import com.calvivex.infiniteversus.client.render.HealingStationRenderer;
import com.calvivex.infiniteversus.client.render.IncubatorRenderer;
import com.calvivex.infiniteversus.client.render.InfinityAltarRenderer;
import com.calvivex.infiniteversus.client.render.InfinityRiftRenderer;
import com.calvivex.infiniteversus.client.render.InfinityWingsLayer;
import com.calvivex.infiniteversus.client.render.RiftAltarRenderer;
import com.calvivex.infiniteversus.client.render.SpinWheelRenderer;
import com.calvivex.infiniteversus.client.render.entity.ModEntityRenderers;
import com.calvivex.infiniteversus.client.screen.BiomeLocatorScreen;
import com.calvivex.infiniteversus.client.screen.CompanionInfoScreen;
import com.calvivex.infiniteversus.client.screen.CompanionsScreen;
import com.calvivex.infiniteversus.client.screen.DebugMobScreen;
import com.calvivex.infiniteversus.client.screen.EggBagScreen;
import com.calvivex.infiniteversus.client.screen.HealingStationScreen;
import com.calvivex.infiniteversus.client.screen.MobIndexScreen;
import com.calvivex.infiniteversus.client.screen.PartyInventoryButton;
import com.calvivex.infiniteversus.client.screen.PartyScreen;
import com.calvivex.infiniteversus.client.screen.PlayerStatsScreen;
import com.calvivex.infiniteversus.client.screen.PortableWaystoneScreen;
import com.calvivex.infiniteversus.client.screen.RelicHolsterScreen;
import com.calvivex.infiniteversus.client.screen.RiftAltarScreen;
import com.calvivex.infiniteversus.client.screen.SpawnConfigScreen;
import com.calvivex.infiniteversus.client.screen.WaystoneScreen;
import com.calvivex.infiniteversus.client.screen.WheelSetupScreen;
import com.calvivex.infiniteversus.client.tooltip.FighterTooltip;
import com.calvivex.infiniteversus.companion.CompanionRiding;
import com.calvivex.infiniteversus.debug.DebugGallery;
import com.calvivex.infiniteversus.infinity.InfinityDimension;
import com.calvivex.infiniteversus.network.CompanionHudPayload;
import com.calvivex.infiniteversus.network.CompanionInfoPayload;
import com.calvivex.infiniteversus.network.CompanionsPayload;
import com.calvivex.infiniteversus.network.MatchHudPayload;
import com.calvivex.infiniteversus.network.MobIndexPayload;
import com.calvivex.infiniteversus.network.OpenBiomeLocatorPayload;
import com.calvivex.infiniteversus.network.OpenEggBagPayload;
import com.calvivex.infiniteversus.network.OpenRelicHolsterPayload;
import com.calvivex.infiniteversus.network.OpenSetupPayload;
import com.calvivex.infiniteversus.network.OpenSpawnConfigPayload;
import com.calvivex.infiniteversus.network.PartyPayload;
import com.calvivex.infiniteversus.network.PlayerStatsPayload;
import com.calvivex.infiniteversus.network.PortableWaystonePayload;
import com.calvivex.infiniteversus.network.RiftAltarPayload;
import com.calvivex.infiniteversus.network.StationPayload;
import com.calvivex.infiniteversus.network.TournamentPayload;
import com.calvivex.infiniteversus.network.WaystonePayload;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;

/// Enregistre rendu, HUD et réseau côté client.
public class InfiniteVersusClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Each block entity type is paired with a constructor reference used as a factory, so
        // renderers are built by the game when needed rather than here.
        BlockEntityRendererRegistry.register(ModBlockEntities.SPIN_WHEEL, SpinWheelRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.INFINITY_ALTAR, InfinityAltarRenderer::new);
        // Les deux failles partagent le même rendu.
        BlockEntityRendererRegistry.register(ModBlockEntities.INFINITY_RIFT, InfinityRiftRenderer::new);
        // Because both rift types share this renderer class, any change to InfinityRiftRenderer
        // shows up on both kinds of rift.
        BlockEntityRendererRegistry.register(ModBlockEntities.REALM_RIFT, InfinityRiftRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.RIFT_ALTAR, RiftAltarRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.INCUBATOR, IncubatorRenderer::new);
        BlockEntityRendererRegistry.register(ModBlockEntities.HEALING_STATION, HealingStationRenderer::new);
        ModEntityRenderers.init();
        InfinityWingsLayer.register();
        // Fluides des dimensions : textures still/flow propres à chaque liquide.
        for (ThemeLiquid liquid : ThemeBlocks.liquids()) {
            // Each liquid registers its source and flowing fluid against one model whose textures
            // are named from the liquid, so a liquid named "x" needs block/x_still and
            // block/x_flow under the mod's namespace.
            FluidRenderingRegistry.register(liquid.source(), liquid.flowing(),
                    new FluidModel.Unbaked(
                            new Material(InfiniteVersus.id("block/" + liquid.name() + "_still")),
                            new Material(InfiniteVersus.id("block/" + liquid.name() + "_flow")),
                            null, null));
        }

        // HUD de match.
        HudElementRegistry.addLast(InfiniteVersus.id("match_hud"), MatchHud::extract);
        // HUD des compagnons, rendu après le reste du HUD.
        HudElementRegistry.addLast(InfiniteVersus.id("companion_hud"), CompanionHud::extract);

        // Contrôles de conduite : l'état des touches du joueur local.
        CompanionRiding.clientInput = player -> (player instanceof LocalPlayer local) ? local.input.keyPresses : Input.EMPTY;

        // Ouvre l'écran de debug du mob donné.
        DebugGallery.clientOpen = mob -> net.minecraft.client.Minecraft.getInstance()
                .gui.setScreen(new DebugMobScreen(mob));

        // Icônes du localisateur de biomes, par dimension.
        BiomeLocatorScreen.registerIcon(InfinityDimension.SANCTUM.identifier(), ModItems.INFINITY_THRONE);
        // Icons are keyed by dimension identifier; each item comes from a themed block or sapling
        // through asItem.
        BiomeLocatorScreen.registerIcon(InfinityDimension.ASTRAL_MEADOWS.identifier(), ThemeBlocks.ASTRAL.sapling().asItem());
        BiomeLocatorScreen.registerIcon(InfinityDimension.CRYSTAL_EXPANSE.identifier(), ThemeBlocks.PRISM_CRYSTAL.asItem());
        BiomeLocatorScreen.registerIcon(InfinityDimension.SHATTERED_REALMS.identifier(), ThemeBlocks.PRISM_TILE.asItem());
        BiomeLocatorScreen.registerIcon(InfinityDimension.VOID_WASTES.identifier(), ThemeBlocks.VOID_ROCK.asItem());

        // Ouvre l'écran de configuration de la roue.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(OpenSetupPayload.TYPE,
                (payload, context) -> {
                    // The setup screen is built from the wheel position and per-team mob cap sent
                    // by the server, and it replaces whatever screen is open.
                    context.client().gui.setScreen(new WheelSetupScreen(payload.wheelPos(), payload.maxMobsPerTeam()));
                });
        // Only the cache is touched here. A clear payload empties it, and any other stores the
        // payload and pins receivedAt to the current client tick. For example, phaseTicks 100
        // received at client tick 500 reads as 120.5 at tick 520 with partialTick 0.5.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(MatchHudPayload.TYPE,
                (payload, context) -> ClientMatchState.set(payload));
        // A clear payload also closes an open TournamentScreen. A payload with the open flag
        // starts a 200-tick retry window and makes one opening attempt immediately.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(TournamentPayload.TYPE,
                (payload, context) -> ClientTournamentState.set(payload, context.client()));

        // Index des mobs ; l'écran de configuration ouvert, s'il y en a un, lui sert de parent.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(MobIndexPayload.TYPE,
                (payload, context) -> context.client().gui.setScreen(new MobIndexScreen(
                        payload.collection(), payload.visible(), payload.habitats(), payload.naturalSpawning(), payload.loot(),
                        context.client().gui.screen() instanceof WheelSetupScreen setup ? setup : null)));
        // The stats screen takes the whole payload and always replaces the current screen.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(PlayerStatsPayload.TYPE,
                (payload, context) -> context.client().gui.setScreen(new PlayerStatsScreen(payload)));
        // The locator is built from the biome list and current value carried by the payload,
        // independent of whatever screen was open.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(
                OpenBiomeLocatorPayload.TYPE,
                (payload, context) -> context.client().gui
                        .setScreen(new BiomeLocatorScreen(payload.biomes(), payload.current())));
        // The spawn configuration screen always opens fresh from the payload, replacing any open
        // screen.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(OpenSpawnConfigPayload.TYPE,
                (payload, context) -> context.client().gui.setScreen(new SpawnConfigScreen(payload)));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(CompanionsPayload.TYPE,
                (payload, context) -> {
                    // Un écran déjà ouvert se rafraîchit sur place.
                    var current = context.client().gui.screen();
                    // Updating the existing instance keeps that screen object open instead of
                    // constructing a new one on every packet.
                    if (current instanceof CompanionsScreen companions) {
                        companions.update(payload);
                    } else {
                        context.client().gui.setScreen(new CompanionsScreen(payload));
                    }
                });
        // Opening is delegated to CompanionInfoScreen.open, so how it treats an already open
        // screen is decided there.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(CompanionInfoPayload.TYPE,
                (payload, context) -> com.calvivex.infiniteversus.client.screen.CompanionInfoScreen.open(payload));
        // Companion HUD data is only stored; the HUD element registered above draws it.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(CompanionHudPayload.TYPE,
                (payload, context) -> com.calvivex.infiniteversus.client.hud.CompanionHud.set(payload));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(StationPayload.TYPE,
                (payload, context) -> {
                    // L'écran de la même station se rafraîchit sur place ; sinon un nouvel écran s'ouvre.
                    var current = context.client().gui.screen();
                    // Matching on position means a packet for a different station replaces the
                    // open screen instead of pushing another station's data into it.
                    if (current instanceof HealingStationScreen station && station.data().pos().equals(payload.pos())) {
                        station.update(payload);
                    } else {
                        context.client().gui.setScreen(new HealingStationScreen(payload));
                    }
                });
        // floorMod maps any int onto a valid hand index, so a bad value never throws: with two
        // hands, -1 becomes 1 and 2 becomes 0.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(OpenEggBagPayload.TYPE,
                (payload, context) -> context.client().gui.setScreen(new EggBagScreen(
                        InteractionHand.values()[Math.floorMod(payload.hand(), InteractionHand.values().length)])));
        // Same hand mapping as the egg bag, applied to the relic holster screen.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(OpenRelicHolsterPayload.TYPE,
                (payload, context) -> context.client().gui.setScreen(new RelicHolsterScreen(
                        InteractionHand.values()[Math.floorMod(payload.hand(), InteractionHand.values().length)])));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(WaystonePayload.TYPE,
                (payload, context) -> {
                    // L'écran du même waystone se rafraîchit sur place ; sinon un nouvel écran s'ouvre.
                    var current = context.client().gui.screen();
                    // Same rule as the station: refresh in place only when the open waystone
                    // screen shows this exact position.
                    if (current instanceof WaystoneScreen screen && screen.data().pos().equals(payload.pos())) {
                        screen.update(payload);
                    } else {
                        context.client().gui.setScreen(new WaystoneScreen(payload));
                    }
                });
        // Unlike the fixed waystone, a portable waystone payload always opens a new screen even if
        // one is already showing.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(PortableWaystonePayload.TYPE,
                (payload, context) -> context.client().gui.setScreen(new PortableWaystoneScreen(payload)));
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(RiftAltarPayload.TYPE,
                (payload, context) -> {
                    // L'écran du même autel se rafraîchit sur place ; sinon un nouvel écran s'ouvre.
                    var current = context.client().gui.screen();
                    // Same position check as stations and waystones, for rift altars.
                    if (current instanceof RiftAltarScreen screen && screen.data().pos().equals(payload.pos())) {
                        screen.update(payload);
                    } else {
                        context.client().gui.setScreen(new RiftAltarScreen(payload));
                    }
                });
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.registerGlobalReceiver(PartyPayload.TYPE,
                (payload, context) -> {
                    // L'écran de party ouvert se rafraîchit sur place ; sinon il ne s'ouvre que sur demande.
                    var current = context.client().gui.screen();
                    // An open party screen is always refreshed, whatever the open flag says.
                    if (current instanceof PartyScreen screen) {
                        screen.update(payload);
                    } else if (payload.open()) {
                        // Read again here, so it is the same screen as current. Only an inventory
                        // screen becomes the parent; any other open screen gives null.
                        var parent = context.client().gui.screen();
                        context.client().gui
                                .setScreen(new PartyScreen(payload, parent instanceof InventoryScreen ? parent : null));
                    }
                });

        // Bouton « Party » sur l'inventaire.
        PartyInventoryButton.init();

        // Composants de tooltip des combattants.
        ClientTooltipComponentCallback.EVENT.register(FighterTooltip::create);

        // Touche de la roue de relique.
        RelicWheelKey.register();

        // Horloge du HUD de match ; on ne garde rien d'un serveur quitté.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The clock advances every client tick, even with no match cached, so clientTicks
            // minus receivedAt stays a true elapsed count for phase interpolation.
            ClientMatchState.tick();
            // Counts down the pending open. The screen opens only once a player exists and no
            // screen, or a TournamentScreen, is showing. If that never happens within 200 ticks,
            // the request lapses.
            ClientTournamentState.tick(client);
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Only the cached payload goes; clientTicks keeps counting, since it stays monotone
            // across sessions.
            ClientMatchState.clear();
            // Clears the payload and any pending open, so a screen cannot pop up on the next
            // server.
            ClientTournamentState.clear();
            com.calvivex.infiniteversus.client.hud.CompanionHud.clear();
            // Drops the preview mobs and the remembered level. The cache would also reset itself
            // on the next lookup from a different level instance.
            com.calvivex.infiniteversus.client.PreviewEntities.clear();
        });
    }
}
