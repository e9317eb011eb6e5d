/*
 * Registers every custom packet type of the mod with Fabric networking and routes each
 * client-to-server packet to the game system that acts on it. It also offers helpers that the rest
 * of the mod calls to open screens or push state to one player. init must run before any of these
 * payloads is sent or received, because a type missing from the registry can be neither encoded
 * nor matched to a receiver. Each receiver passes context.player() as the acting player, so
 * handlers always act for the sender. Incoming int fields are turned back into enum constants
 * through byOrdinal, or through floorMod for the egg bag hand.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.companion.EggBags;
import com.calvivex.infiniteversus.companion.HealingStationBlockEntity;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.game.MatchMode;
import com.calvivex.infiniteversus.game.MobCollection;
import com.calvivex.infiniteversus.game.MobLoot;
import com.calvivex.infiniteversus.game.MobUnlocks;
import com.calvivex.infiniteversus.game.Parties;
import com.calvivex.infiniteversus.game.PlayerStats;
import com.calvivex.infiniteversus.game.SpawnSettings;
import com.calvivex.infiniteversus.game.SpawnSimulation;
import com.calvivex.infiniteversus.item.BiomeLocator;
import com.calvivex.infiniteversus.item.relic.RelicHolsters;
import com.calvivex.infiniteversus.realm.RiftAltars;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModSpawns;
import com.calvivex.infiniteversus.waystone.Waystones;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

/** Enregistrement des paquets et de leurs gestionnaires serveur. */
public final class ModNetworking {

    /**
     * Only static members are used, so no instance is ever created.
     */
    private ModNetworking() {
    }

    /**
     * Types are registered per direction: clientboundPlay types are the ones the server encodes,
     * and serverboundPlay types are the ones it decodes, so a payload only travels the way it was
     * registered. Receivers are registered after the serverbound types they listen for.
     */
    public static void init() {
        // Serveur -> client.
        PayloadTypeRegistry.clientboundPlay().register(OpenSetupPayload.TYPE, OpenSetupPayload.CODEC);
        // These types are only ever sent from this side, so none of them gets a receiver below.
        PayloadTypeRegistry.clientboundPlay().register(MatchHudPayload.TYPE, MatchHudPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TournamentPayload.TYPE, TournamentPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PlayerStatsPayload.TYPE, PlayerStatsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(MobIndexPayload.TYPE, MobIndexPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenBiomeLocatorPayload.TYPE, OpenBiomeLocatorPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenSpawnConfigPayload.TYPE, OpenSpawnConfigPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CompanionsPayload.TYPE, CompanionsPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CompanionInfoPayload.TYPE, CompanionInfoPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(CompanionHudPayload.TYPE, CompanionHudPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(StationPayload.TYPE, StationPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenEggBagPayload.TYPE, OpenEggBagPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(WaystonePayload.TYPE, WaystonePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenRelicHolsterPayload.TYPE, OpenRelicHolsterPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PortableWaystonePayload.TYPE, PortableWaystonePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RiftAltarPayload.TYPE, RiftAltarPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PartyPayload.TYPE, PartyPayload.CODEC);

        // Client -> serveur.
        PayloadTypeRegistry.serverboundPlay().register(StartMatchPayload.TYPE, StartMatchPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestCompanionsPayload.TYPE, RequestCompanionsPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(CompanionActionPayload.TYPE, CompanionActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(StationActionPayload.TYPE, StationActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(EggBagActionPayload.TYPE, EggBagActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(WaystoneActionPayload.TYPE, WaystoneActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RelicHolsterActionPayload.TYPE, RelicHolsterActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PortableWaystoneTravelPayload.TYPE, PortableWaystoneTravelPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RiftAltarActionPayload.TYPE, RiftAltarActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PartyActionPayload.TYPE, PartyActionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestMobIndexPayload.TYPE, RequestMobIndexPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(LocateBiomePayload.TYPE, LocateBiomePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ApplySpawnConfigPayload.TYPE, ApplySpawnConfigPayload.CODEC);

        // The mode travels as its ordinal and is mapped back with MatchMode.byOrdinal. The wheel
        // position, team size and player and bot counts are passed to startMatch exactly as the
        // client sent them.
        ServerPlayNetworking.registerGlobalReceiver(StartMatchPayload.TYPE,
                (payload, context) ->
                        MatchManager.get().startMatch(context.player(), payload.wheelPos(),
                                MatchMode.byOrdinal(payload.mode()), payload.mobsPerTeam(),
                                payload.realPlayers(), payload.bots()));
        // The boolean from sendMobIndex is discarded here; when the client cannot take
        // MobIndexPayload, nothing is sent and nothing else happens.
        ServerPlayNetworking.registerGlobalReceiver(RequestMobIndexPayload.TYPE,
                (payload, context) -> sendMobIndex(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(LocateBiomePayload.TYPE,
                (payload, context) -> BiomeLocator.locate(context.player(), payload.biome()));
        // The permission check lives in applySpawnConfig, not in this lambda, so any client may
        // send the packet.
        ServerPlayNetworking.registerGlobalReceiver(ApplySpawnConfigPayload.TYPE,
                (payload, context) -> applySpawnConfig(context.player(), payload.settings()));
        ServerPlayNetworking.registerGlobalReceiver(RequestCompanionsPayload.TYPE,
                (payload, context) -> Companions.sendRoster(context.player()));
        ServerPlayNetworking.registerGlobalReceiver(CompanionActionPayload.TYPE,
                (payload, context) -> Companions.handle(context.player(), payload.companion(),
                        Companions.Action.byOrdinal(payload.action())));
        ServerPlayNetworking.registerGlobalReceiver(StationActionPayload.TYPE,
                (payload, context) -> HealingStationBlockEntity.handle(context.player(), payload.pos(),
                        payload.companion(), payload.put()));
        // floorMod maps any int, including negatives, onto a valid index of
        // InteractionHand.values(), so a bad value cannot go out of bounds. With the two hands, 3
        // becomes 1 and -1 becomes 1.
        ServerPlayNetworking.registerGlobalReceiver(EggBagActionPayload.TYPE,
                (payload, context) -> EggBags.handle(context.player(),
                        InteractionHand.values()[Math.floorMod(payload.hand(), InteractionHand.values().length)],
                        EggBags.Action.byOrdinal(payload.action()), payload.fighter()));
        ServerPlayNetworking.registerGlobalReceiver(WaystoneActionPayload.TYPE,
                (payload, context) -> Waystones.handle(context.player(), payload.pos(),
                        Waystones.Action.byOrdinal(payload.action()), payload.target(), payload.text()));
        // Unlike the egg bag, the hand goes through as the raw int, and RelicHolsters.handle
        // converts it.
        ServerPlayNetworking.registerGlobalReceiver(RelicHolsterActionPayload.TYPE,
                (payload, context) -> RelicHolsters.handle(context.player(), payload.hand(),
                        RelicHolsters.Action.byOrdinal(payload.action()), payload.slot()));
        // Travel has no action code, only the hand holding the item and the chosen target.
        ServerPlayNetworking.registerGlobalReceiver(PortableWaystoneTravelPayload.TYPE,
                (payload, context) -> Waystones.travelPortable(context.player(), payload.hand(), payload.target()));
        ServerPlayNetworking.registerGlobalReceiver(RiftAltarActionPayload.TYPE,
                (payload, context) -> RiftAltars.handle(context.player(), payload.pos(),
                        RiftAltars.Action.byOrdinal(payload.action()), payload.realm()));
        ServerPlayNetworking.registerGlobalReceiver(PartyActionPayload.TYPE,
                (payload, context) -> Parties.handle(context.player(), Parties.Action.byOrdinal(payload.action()),
                        payload.target()));
    }

    /** Envoie au joueur les réglages d'apparition actuels, son biome et les tables de biomes. */
    public static void openSpawnConfig(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        // unwrapKey is empty for a biome holder with no registry key, and the client then receives
        // an empty string instead of an id.
        String biome = player.level().getBiome(player.blockPosition()).unwrapKey()
                .map(key -> key.identifier().toString()).orElse("");
        // Goes through send, so a client without the mod gets nothing and no error is raised.
        send(player, new OpenSpawnConfigPayload(SpawnSettings.read(server), biome,
                SpawnSimulation.tables(server)));
    }

    /** Applique une configuration reçue, à condition que l'expéditeur soit autorisé. */
    private static void applySpawnConfig(ServerPlayer player, SpawnSettings settings) {
        // Builds a command source for the player and tests it at gamemaster level. A player
        // without it gets a red message, and the settings are neither applied nor logged.
        if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(player.createCommandSourceStack())) {
            player.sendSystemMessage(Component.translatable("infiniteversus.spawns.not_allowed")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        // Applying happens before the confirmation and the log line, so both reflect settings that
        // are already in effect.
        settings.apply(player.level().getServer());
        player.sendSystemMessage(Component.translatable("infiniteversus.spawns.saved")
                .withStyle(ChatFormatting.GREEN));
        // Records who made the change and the settings' string form in the server log.
        InfiniteVersus.LOGGER.info("{} a changé les réglages des apparitions : {}",
                player.getScoreboardName(), settings);
    }

    /** Ouvre l'écran de réglages côté client. */
    public static void openSetup(ServerPlayer player, BlockPos wheelPos, int maxMobsPerTeam) {
        // maxMobsPerTeam is the cap the screen offers. The chosen value comes back in
        // StartMatchPayload.mobsPerTeam.
        send(player, new OpenSetupPayload(wheelPos, maxMobsPerTeam));
    }

    /** Envoie au joueur l'état du HUD de match. */
    public static void sendHud(ServerPlayer player, MatchHudPayload payload) {
        send(player, payload);
    }

    /** Envoie au joueur l'état du tournoi. */
    public static void sendTournament(ServerPlayer player, TournamentPayload payload) {
        send(player, payload);
    }

    /**
     * Envoie le profil de {@code target} à {@code viewer}, qui peut être la même personne ou quelqu'un
     * d'autre.
     */
    public static void sendPlayerStats(ServerPlayer viewer, ServerPlayer target) {
        // A target without the PLAYER_STATS attachment falls back to PlayerStats.EMPTY, so the
        // payload always carries a stats object. It is keyed by the target's UUID and name, so the
        // viewer's client can tell whose profile this is.
        PlayerStats stats = target.getAttachedOrElse(ModAttachments.PLAYER_STATS, PlayerStats.EMPTY);
        send(viewer, new PlayerStatsPayload(target.getUUID(), target.getScoreboardName(), stats));
    }

    /** Envoie l'index des mobs au joueur si son client peut le recevoir ; renvoie false sinon. */
    public static boolean sendMobIndex(ServerPlayer player) {
        // Checks canSend directly instead of going through send, so the caller learns whether the
        // client could receive the index. Checking first also skips gathering the collection,
        // unlocks, habitats and loot for a client that cannot use them.
        if (!ServerPlayNetworking.canSend(player, MobIndexPayload.TYPE)) {
            return false;
        }
        // The payload bundles the player's collection (empty when the attachment is missing), the
        // ids MobUnlocks lets this player see, the server's habitat and loot data, and the current
        // value of the NATURAL_SPAWNING game rule.
        ServerPlayNetworking.send(player, new MobIndexPayload(
                player.getAttachedOrElse(ModAttachments.MOB_COLLECTION, MobCollection.EMPTY),
                MobUnlocks.visibleIds(player),
                ModSpawns.habitats(player.level().getServer()),
                player.level().getGameRules().get(ModSpawns.NATURAL_SPAWNING),
                MobLoot.all(player.level().getServer())));
        return true;
    }

    /** Ouvre le localisateur avec la liste des biomes proposés. */
    public static void openBiomeLocator(ServerPlayer player, List<Identifier> biomes,
                                        Optional<Identifier> current) {
        // An empty current means no biome is preselected on the screen.
        send(player, new OpenBiomeLocatorPayload(biomes, current));
    }

    /**
     * Shared by most outgoing helpers; sendMobIndex does its own check because it must report the
     * result.
     */
    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Le client ne traite que les paquets qu'il connaît : sans le mod, rien n'est envoyé.
        if (ServerPlayNetworking.canSend(player, payload.type())) {
            ServerPlayNetworking.send(player, payload);
        }
    }
}
