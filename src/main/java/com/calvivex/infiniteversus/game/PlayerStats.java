/*
 * Immutable per-player tally of match results by mode, tournament totals, damage, kills and the
 * highest-damage mob. Every update returns a new record, starting from EMPTY: withMatch folds in
 * one finished match and withTournament one finished tournament. CODEC stores it with every key
 * optional, while write and read carry it over a network buffer in one fixed field order that both
 * must share.
 */
package com.calvivex.infiniteversus.game;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;

/** Statistiky hráče: výhry, prohry a remízy podle režimu, turnaje, poškození, zabití a nejlepší nestvůra. */
public record PlayerStats(int pveWins, int pveLosses, int pvpWins, int pvpLosses,
                          int tournamentWins, int tournamentLosses, int draws,
                          int tournamentsPlayed, int tournamentsWon,
                          long damageDealt, int kills,
                          String bestMob, int bestMobDamage) {

    /**
     * Starting tally; the empty best-mob name pairs with damage 0, and withMatch never installs an
     * empty name.
     */
    public static final PlayerStats EMPTY = new PlayerStats(0, 0, 0, 0, 0, 0, 0, 0, 0, 0L, 0, "", 0);

    /**
     * Each key falls back to its zero default when absent, so a partial or empty map still decodes
     * into a full record.
     */
    public static final Codec<PlayerStats> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.optionalFieldOf("pve_wins", 0).forGetter(PlayerStats::pveWins),
            Codec.INT.optionalFieldOf("pve_losses", 0).forGetter(PlayerStats::pveLosses),
            Codec.INT.optionalFieldOf("pvp_wins", 0).forGetter(PlayerStats::pvpWins),
            Codec.INT.optionalFieldOf("pvp_losses", 0).forGetter(PlayerStats::pvpLosses),
            Codec.INT.optionalFieldOf("tournament_wins", 0).forGetter(PlayerStats::tournamentWins),
            Codec.INT.optionalFieldOf("tournament_losses", 0).forGetter(PlayerStats::tournamentLosses),
            Codec.INT.optionalFieldOf("draws", 0).forGetter(PlayerStats::draws),
            Codec.INT.optionalFieldOf("tournaments_played", 0).forGetter(PlayerStats::tournamentsPlayed),
            Codec.INT.optionalFieldOf("tournaments_won", 0).forGetter(PlayerStats::tournamentsWon),
            Codec.LONG.optionalFieldOf("damage_dealt", 0L).forGetter(PlayerStats::damageDealt),
            Codec.INT.optionalFieldOf("kills", 0).forGetter(PlayerStats::kills),
            Codec.STRING.optionalFieldOf("best_mob", "").forGetter(PlayerStats::bestMob),
            Codec.INT.optionalFieldOf("best_mob_damage", 0).forGetter(PlayerStats::bestMobDamage)
    ).apply(inst, PlayerStats::new));

    public int wins() {
        return pveWins + pvpWins + tournamentWins;
    }

    public int losses() {
        return pveLosses + pvpLosses + tournamentLosses;
    }

    /**
     * Draws count once whatever the mode; tournamentsPlayed is kept apart and not added here.
     */
    public int matches() {
        return wins() + losses() + draws;
    }

    /**
     * The sign of result decides the outcome (positive win, negative loss, zero draw); dealt and
     * matchKills are always added. The given mob becomes best only with a non-empty name and
     * strictly higher damage, so with best 40, a reported 40 keeps the old mob and 41 replaces it.
     */
    public PlayerStats withMatch(MatchMode mode, int result, int dealt, int matchKills,
                                 String bestMob, int bestMobDamage) {
        boolean win = result > 0;
        boolean loss = result < 0;
        boolean newBest = bestMobDamage > this.bestMobDamage && !bestMob.isEmpty();
        // Only the counter for this mode and outcome grows, while tournament totals are left to
        // withTournament.
        return new PlayerStats(
                pveWins + (mode == MatchMode.PVE && win ? 1 : 0),
                pveLosses + (mode == MatchMode.PVE && loss ? 1 : 0),
                pvpWins + (mode == MatchMode.PVP && win ? 1 : 0),
                pvpLosses + (mode == MatchMode.PVP && loss ? 1 : 0),
                tournamentWins + (mode == MatchMode.TOURNAMENT && win ? 1 : 0),
                tournamentLosses + (mode == MatchMode.TOURNAMENT && loss ? 1 : 0),
                draws + (result == 0 ? 1 : 0),
                tournamentsPlayed, tournamentsWon,
                damageDealt + dealt, kills + matchKills,
                newBest ? bestMob : this.bestMob,
                newBest ? bestMobDamage : this.bestMobDamage);
    }

    /**
     * Called separately from the per-match updates; it bumps tournamentsPlayed and, on a win,
     * tournamentsWon.
     */
    public PlayerStats withTournament(boolean won) {
        return new PlayerStats(pveWins, pveLosses, pvpWins, pvpLosses,
                tournamentWins, tournamentLosses, draws,
                tournamentsPlayed + 1, tournamentsWon + (won ? 1 : 0),
                damageDealt, kills, bestMob, bestMobDamage);
    }

    /**
     * This order is the wire format; read consumes the same thirteen values in the same order, so
     * any change goes in both.
     */
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(pveWins);
        buf.writeVarInt(pveLosses);
        buf.writeVarInt(pvpWins);
        buf.writeVarInt(pvpLosses);
        buf.writeVarInt(tournamentWins);
        buf.writeVarInt(tournamentLosses);
        buf.writeVarInt(draws);
        buf.writeVarInt(tournamentsPlayed);
        buf.writeVarInt(tournamentsWon);
        buf.writeVarLong(damageDealt);
        buf.writeVarInt(kills);
        buf.writeUtf(bestMob);
        buf.writeVarInt(bestMobDamage);
    }

    /**
     * Java evaluates the arguments left to right, so the reads run in the order write produced
     * them.
     */
    public static PlayerStats read(RegistryFriendlyByteBuf buf) {
        return new PlayerStats(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt(), buf.readVarLong(), buf.readVarInt(),
                buf.readUtf(), buf.readVarInt());
    }
}
