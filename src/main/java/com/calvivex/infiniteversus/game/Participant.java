package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.fighter.FighterDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.TeamColor;

import org.jspecify.annotations.Nullable;

/**
 * Un participant d'un combat : un joueur ou un bot, avec sa couleur et ses
 * combattants. Un participant joueur est un instantané (id + nom) : s'il
 * s'est déconnecté, `player(server)` le renvoie null.
 */
public final class Participant {

    private final int index;
    /**
     * null marks a bot; isBot() and player() rely on it.
     */
    private final @Nullable UUID playerId;
    private final String name;
    private final TeamColor color;
    /**
     * Returned directly by roster(), so callers fill and order it in place.
     */
    private final List<FighterDefinition> roster = new ArrayList<>();

    private Participant(int index, @Nullable UUID playerId, String name, TeamColor color) {
        this.index = index;
        this.playerId = playerId;
        this.name = name;
        this.color = color;
    }

    public static Participant player(int index, ServerPlayer player, TeamColor color) {
        return new Participant(index, player.getUUID(), player.getScoreboardName(), color);
    }

    /** Un participant joueur à partir de son identifiant et de son nom. */
    public static Participant player(int index, UUID playerId, String name, TeamColor color) {
        return new Participant(index, playerId, name, color);
    }

    public static Participant bot(int index, TeamColor color) {
        // An empty name makes displayName() use the translated bot label.
        return new Participant(index, null, "", color);
    }

    /** Un bot avec son nom. */
    public static Participant bot(int index, TeamColor color, String name) {
        return new Participant(index, null, name, color);
    }

    public int index() {
        return index;
    }

    public boolean isBot() {
        return playerId == null;
    }

    public @Nullable UUID playerId() {
        return playerId;
    }

    public String name() {
        return name;
    }

    public TeamColor color() {
        return color;
    }

    /** Les combattants du participant, dans l'ordre. */
    public List<FighterDefinition> roster() {
        return roster;
    }

    /** Le nom d'affichage dans la couleur du participant (nom traduit pour un bot sans nom). */
    public Component displayName() {
        // Only a bot with an empty name is translated; a player with an empty name shows as empty
        // text.
        Component base = isBot() && name.isEmpty()
                ? Component.translatable("infiniteversus.bot")
                : Component.literal(name);
        // copy() keeps the colour change off the base component.
        return base.copy().withColor(color.rgb());
    }

    /** Le joueur si encore connecté sur ce serveur, sinon null (déco ou bot). */
    public @Nullable ServerPlayer player(MinecraftServer server) {
        // Looked up on each call, so a reconnected player is found again.
        return playerId == null ? null : server.getPlayerList().getPlayer(playerId);
    }
}
