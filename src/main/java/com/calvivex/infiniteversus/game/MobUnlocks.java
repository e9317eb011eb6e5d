package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterInfoText;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Le registre personnel de chaque joueur : chaque mob mod qu'il a tué au
 * moins une fois. Ces mobs ne peuvent être invoqués qu'après les avoir tués ;
 * les vanilla sont toujours disponibles. Le mode créatif contourne le verrou.
 */
public record MobUnlocks(Set<String> killed) {

    public static final MobUnlocks EMPTY = new MobUnlocks(Set.of());

    /**
     * Stored as a string list; decoding drops duplicates, and the encoded order follows the set's
     * iteration order.
     */
    public static final Codec<MobUnlocks> CODEC = Codec.STRING.listOf()
            .xmap(list -> new MobUnlocks(Set.copyOf(list)), unlocks -> List.copyOf(unlocks.killed()));

    public MobUnlocks {
        // Copied into an immutable set so withKilled must build a new record; null ids are
        // rejected here.
        killed = Set.copyOf(killed);
    }

    public MobUnlocks withKilled(String fighterId) {
        Set<String> next = new HashSet<>(killed);
        next.add(fighterId);
        return new MobUnlocks(next);
    }

    /** Écoute la mort des mobs pour remplir les registres. */
    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Les morts d'arène ne comptent pas.
            if (entity.level().dimension() == ArenaManager.ARENA_LEVEL) {
                return;
            }
            // Les créatures invoquées ne débloquent rien.
            if (entity instanceof VersusMonster monster && monster.getSummoner() != null) {
                return;
            }
            // The first roster fighter with this entity type is credited; later definitions
            // sharing the type never are.
            FighterDefinition fighter = FighterRoster.all().stream()
                    .filter(f -> f.entityType() == entity.getType())
                    .findFirst()
                    .orElse(null);
            // Vanilla mobs are always available, so they are never recorded.
            if (fighter == null || !FighterInfoText.isModMob(fighter)) {
                return;
            }
            // Un monstre versus crédite les participants de son combat ;
            // sinon le joueur tueur et ses alliés à proximité.
            List<ServerPlayer> killers;
            if (entity instanceof VersusMonster monster) {
                killers = FightShares.participants(monster, damageSource);
            } else if (damageSource.getEntity() instanceof ServerPlayer killer) {
                killers = Parties.withNearbyAllies(List.of(killer), entity);
            } else {
                // A kill by no player, or by a non-player, unlocks nothing.
                killers = List.of();
            }
            for (ServerPlayer killer : killers) {
                unlock(killer, fighter);
            }
        });
    }

    /** Débloque un mob pour un joueur (annonce si c'est une nouveauté). */
    public static void unlock(ServerPlayer player, FighterDefinition fighter) {
        MobUnlocks current = player.getAttachedOrElse(ModAttachments.MOB_UNLOCKS, EMPTY);
        // A repeat kill changes nothing: no attachment write, message or sound.
        if (current.killed().contains(fighter.id())) {
            return;
        }
        player.setAttached(ModAttachments.MOB_UNLOCKS, current.withKilled(fighter.id()));
        player.sendSystemMessage(
                Component.translatable("infiniteversus.msg.unlocked", FighterInfoText.hoverName(fighter))
                        .withStyle(ChatFormatting.GREEN));
        // A null source player excludes nobody, so the killer hears the sound too.
        player.level()
                .playSound(
                        null,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        SoundEvents.PLAYER_LEVELUP,
                        SoundSource.PLAYERS,
                        0.6f,
                        1.4f);
        InfiniteVersus.LOGGER.debug("{} a débloqué {}", player.getScoreboardName(), fighter.id());
    }

    /**
     * Si le joueur est en créatif : le mode enregistré à son point de retour
     * s'il en a un, sinon son mode courant.
     */
    public static boolean inCreative(ServerPlayer player) {
        ReturnPoint point = player.getAttached(ModAttachments.RETURN_POINT);
        // The mode saved at the return point takes precedence over the current mode.
        return point != null ? point.gameMode().isCreative() : player.isCreative();
    }

    /** Les combattants que ce joueur peut invoquer : tous en créatif, sinon les vanilla et les mobs mod déjà tués. */
    public static Predicate<FighterDefinition> available(ServerPlayer player) {
        if (inCreative(player)) {
            return fighter -> true;
        }
        // The killed set is read once here; unlocks made after the call are not seen by the
        // returned predicate.
        Set<String> killed = player.getAttachedOrElse(ModAttachments.MOB_UNLOCKS, EMPTY)
                .killed();
        return fighter -> !FighterInfoText.isModMob(fighter) || killed.contains(fighter.id());
    }

    /**
     * L'union des prédicats de plusieurs joueurs : ce qu'au moins l'un d'eux
     * peut invoquer. Les joueurs absents du serveur sont ignorés.
     */
    public static Predicate<FighterDefinition> availableToAny(MinecraftServer server, Collection<UUID> players) {
        // Starting from vanilla mobs keeps them available even when none of the players is online.
        Predicate<FighterDefinition> pool = fighter -> !FighterInfoText.isModMob(fighter);
        for (UUID id : players) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                pool = pool.or(available(player));
            }
        }
        return pool;
    }

    /** Les identifiants invocables par ce joueur. */
    public static Set<String> visibleIds(ServerPlayer player) {
        Predicate<FighterDefinition> predicate = available(player);
        Set<String> ids = new HashSet<>();
        for (FighterDefinition fighter : FighterRoster.all()) {
            if (predicate.test(fighter)) {
                ids.add(fighter.id());
            }
        }
        return ids;
    }
}
