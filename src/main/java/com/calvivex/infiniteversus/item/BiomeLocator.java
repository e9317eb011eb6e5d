/*
 * Runs the biome locator on the server: it lists the biomes the level's generator can produce,
 * validates a request, runs findClosestBiome3d on the background executor and applies the result
 * back on the server thread. A request must pass four gates in order: a locator held in hand, a
 * biome possible in this level, no item cooldown, and no search already pending for the player.
 * The shared concurrent SEARCHING set is filled on the server thread and emptied in the completion
 * callback, allowing at most one search per player. The result is stored as a lodestone-style
 * target plus a biome id on the item, which showDistance later reads to report progress.
 */
package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.registry.ModDataComponents;
import com.calvivex.infiniteversus.registry.ModItems;
import com.mojang.datafixers.util.Pair;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.Nullable;

/**
 * Toute la mécanique du localisateur : la liste des biomes du monde, la recherche
 * ({@link ServerLevel#findClosestBiome3d}) déléguée au pool de travail de fond pour ne pas
 * figer le jeu, l'écriture de la cible et l'affichage de la distance.
 */
public final class BiomeLocator {
    /** Rayon maximal d'une recherche, en blocs. */
    public static final int SEARCH_RADIUS = 6400;
    /**
     * Sampling spacing, in blocks, passed to findClosestBiome3d: a larger step searches faster but
     * can miss small biome patches.
     */
    private static final int HORIZONTAL_STEP = 32;
    private static final int VERTICAL_STEP = 64;
    /**
     * 60 ticks, i.e. three seconds at the normal 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 60;

    /** Joueurs dont une recherche est en cours (au plus une par joueur). */
    private static final Set<UUID> SEARCHING = ConcurrentHashMap.newKeySet();

    /**
     * Only static helpers; no instances.
     */
    private BiomeLocator() {
    }

    /** Ouvre l'écran du localisateur avec les biomes du monde et la cible actuelle de l'appareil. */
    public static void open(ServerPlayer player, ItemStack locator) {
        // The current target is sent as an Optional, empty when the item has never been set.
        ModNetworking.openBiomeLocator(player, availableBiomes(player.level()), Optional.ofNullable(locator.get(ModDataComponents.LOCATED_BIOME)));
    }

    /** Les biomes pouvant être générés dans ce niveau, triés par identifiant. */
    public static List<Identifier> availableBiomes(ServerLevel level) {
        // Biomes without a registry key are dropped, and the ids are sorted by Identifier's
        // natural order, namespace then path.
        return level.getChunkSource().getGenerator().getBiomeSource().possibleBiomes().stream()
                .map(biome -> biome.unwrapKey().map(ResourceKey::identifier).orElse(null))
                .filter(Objects::nonNull)
                .sorted()
                .toList();
    }

    /** Cherche le biome demandé dans le niveau du joueur, hors du thread serveur. */
    public static void locate(ServerPlayer player, Identifier biomeId) {
        // Without a locator in either hand the request is ignored without any message.
        ItemStack locator = heldLocator(player);
        if (locator.isEmpty()) return;
        ServerLevel level = player.level();
        // Rejects ids the generator cannot produce here, so the slow search never runs for a biome
        // it cannot find.
        if (!availableBiomes(level).contains(biomeId)) {
            player.sendSystemMessage(Component.translatable("infiniteversus.locator.not_here", biomeName(biomeId)).withStyle(ChatFormatting.RED));
            return;
        }
        // The cooldown is checked first, so the short-circuit adds the player to SEARCHING only
        // when no cooldown is active; a false result from add means a search is already pending.
        if (player.getCooldowns().isOnCooldown(locator) || !SEARCHING.add(player.getUUID())) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.locator.busy").withStyle(ChatFormatting.GRAY));
            return;
        }
        player.getCooldowns().addCooldown(locator, COOLDOWN_TICKS);
        player.sendSystemMessage(Component.translatable("infiniteversus.locator.searching", biomeName(biomeId)).withStyle(ChatFormatting.GRAY));

        ResourceKey<Biome> biome = ResourceKey.create(Registries.BIOME, biomeId);
        // The start position is captured now; the reported distance is measured from here even if
        // the player moves during the search.
        BlockPos origin = player.blockPosition();
        // The search runs on the background pool; whenCompleteAsync with the server as executor
        // brings the result back onto the server thread before the item and messages are touched.
        CompletableFuture.supplyAsync(
                        () -> level.findClosestBiome3d(holder -> holder.is(biome), origin, SEARCH_RADIUS, HORIZONTAL_STEP, VERTICAL_STEP),
                        Util.backgroundExecutor())
                .whenCompleteAsync((result, error) -> {
                    // Removed before the error check, so a failed search still frees the player
                    // for the next request.
                    SEARCHING.remove(player.getUUID());
                    if (error != null) {
                        InfiniteVersus.LOGGER.error("Recherche du biome {} impossible", biomeId, error);
                        return;
                    }
                    finish(player, level, biomeId, origin, result);
                }, level.getServer());
    }

    /**
     * A null result means no match within SEARCH_RADIUS; a player who left during the search gets
     * neither a message nor an item update.
     */
    private static void finish(ServerPlayer player, ServerLevel level, Identifier biomeId, BlockPos origin, @Nullable Pair<BlockPos, Holder<Biome>> result) {
        if (player.isRemoved()) return;
        if (result == null) {
            player.sendSystemMessage(Component.translatable("infiniteversus.locator.not_found", biomeName(biomeId), SEARCH_RADIUS).withStyle(ChatFormatting.RED));
            return;
        }
        BlockPos found = result.getFirst();
        // The locator is looked up again because the hands may have changed during the search;
        // with none in hand the first one in the inventory gets the target, and with none at all
        // only the message is sent.
        ItemStack locator = heldLocator(player);
        if (locator.isEmpty()) {
            // Relâché pendant la recherche : la cible va à un autre localisateur du joueur.
            locator = firstLocator(player);
        }
        if (!locator.isEmpty()) {
            setTarget(locator, level, biomeId, found);
        }
        // Horizontal distance only, e.g. origin (0, 64, 0) and result (300, y, 400) give 500.
        int distance = (int) Math.round(Math.sqrt(horizontalDistanceSqr(origin, found)));
        player.sendSystemMessage(Component.translatable("infiniteversus.locator.found",
                        biomeName(biomeId).copy().withStyle(ChatFormatting.AQUA), distance, found.getX(), found.getZ())
                .withStyle(ChatFormatting.GREEN));
        // A null player argument makes the sound play for every nearby listener, including the
        // searcher.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LODESTONE_COMPASS_LOCK, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /** Écrit la cible (position et biome) dans l'appareil. */
    public static void setTarget(ItemStack locator, ServerLevel level, Identifier biomeId, BlockPos pos) {
        // The tracker is created with tracked set to false, so the target is not checked against a
        // real lodestone block.
        locator.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(GlobalPos.of(level.dimension(), pos)), false));
        locator.set(ModDataComponents.LOCATED_BIOME, biomeId);
    }

    /** Affiche dans la barre d'action la distance à la cible, ou l'arrivée dans le biome ciblé. */
    public static void showDistance(ServerPlayer player, ItemStack locator) {
        // Both components and a present target position are required; otherwise nothing is shown.
        Identifier biomeId = locator.get(ModDataComponents.LOCATED_BIOME);
        LodestoneTracker tracker = locator.get(DataComponents.LODESTONE_TRACKER);
        if (biomeId == null || tracker == null || tracker.target().isEmpty()) return;
        GlobalPos target = tracker.target().get();
        Component name = biomeName(biomeId);
        // A target in another dimension gets a separate message instead of a meaningless distance.
        if (target.dimension() != player.level().dimension()) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.locator.other_dimension", name).withStyle(ChatFormatting.GRAY));
        } else if (player.level().getBiome(player.blockPosition()).is(ResourceKey.create(Registries.BIOME, biomeId))) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.locator.arrived", name).withStyle(ChatFormatting.GREEN));
        } else {
            // Distance from the player's current block, ignoring height.
            int distance = (int) Math.round(Math.sqrt(horizontalDistanceSqr(player.blockPosition(), target.pos())));
            player.sendOverlayMessage(Component.translatable("infiniteversus.locator.distance", name, distance).withStyle(ChatFormatting.AQUA));
        }
    }

    public static Component biomeName(Identifier biomeId) {
        // Builds the biome's translation key from the "biome" prefix and the identifier, the same
        // key used for biome names.
        return Component.translatable(Util.makeDescriptionId("biome", biomeId));
    }

    /**
     * Computed in double so large offsets do not overflow; 50000 squared already exceeds the int
     * range.
     */
    private static double horizontalDistanceSqr(BlockPos from, BlockPos to) {
        double dx = from.getX() - to.getX();
        double dz = from.getZ() - to.getZ();
        return dx * dx + dz * dz;
    }

    /**
     * Checks the main hand before the off hand, so with two locators the main-hand one wins.
     */
    private static ItemStack heldLocator(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.is(ModItems.BIOME_LOCATOR)) return stack;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns the first matching stack in inventory iteration order, or EMPTY.
     */
    private static ItemStack firstLocator(ServerPlayer player) {
        for (ItemStack stack : player.getInventory()) {
            if (stack.is(ModItems.BIOME_LOCATOR)) return stack;
        }
        return ItemStack.EMPTY;
    }
}
