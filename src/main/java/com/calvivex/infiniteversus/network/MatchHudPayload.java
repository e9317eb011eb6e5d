/*
 * Packs the state of a running match for the client HUD: phase timing, turn and winner, and for
 * each team its name, bot flag, colour and per-fighter health and combat totals. Unlike the other
 * payloads it hand-writes its wire format, so write and read must stay field-for-field in the same
 * order and types. CLEAR is the sentinel for no match, and isClear recognises it by its negative
 * phase.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the whole match, condensed for the HUD overlay, with
 * {@link #viewerTeam} set per viewer.
 */
public record MatchHudPayload(
        int matchId, int mode, int phase, int phaseTicks, int phaseDuration,
        int viewerTeam, int turn, int mobsPerTeam, int winner, int fightTicks,
        boolean spinning,
        List<TeamInfo> teams) implements CustomPacketPayload
{
    /** Sentinel for {@link #winner}: the fight ended in a draw. */
    public static final int DRAW = 2;

    public static final Type<MatchHudPayload> TYPE = new Type<>(InfiniteVersus.id("match_hud"));
    /**
     * Wires the private write and read pair into a codec; neither method uses registry data, but
     * the buffer type is the registry-aware one.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MatchHudPayload> CODEC = CustomPacketPayload.codec(
            (payload, buf) -> payload.write((RegistryFriendlyByteBuf) buf),
            buf -> read((RegistryFriendlyByteBuf) buf));

    /** "No active match" — clears the HUD. */
    public static final MatchHudPayload CLEAR = new MatchHudPayload(
            0, 0, -1, 0, 0, 0, 0, 0, -1, 0, false, List.of());

    /**
     * True only when phase is negative, as in CLEAR with phase -1; phase round-trips as a signed
     * VarInt, so CLEAR is still recognised after decoding.
     */
    public boolean isClear()
    {
        return phase < 0;
    }

    private void write(RegistryFriendlyByteBuf buf)
    {
        buf.writeVarInt(matchId);
        buf.writeVarInt(mode);
        buf.writeVarInt(phase);
        buf.writeVarInt(phaseTicks);
        buf.writeVarInt(phaseDuration);
        buf.writeVarInt(viewerTeam);
        buf.writeVarInt(turn);
        buf.writeVarInt(mobsPerTeam);
        buf.writeVarInt(winner + 1);   // -1 (no winner) maps to 0
        buf.writeVarInt(fightTicks);
        buf.writeBoolean(spinning);
        // Each list is prefixed by its size so that read knows how many entries follow.
        buf.writeVarInt(teams.size());
        for (TeamInfo team : teams)
        {
            buf.writeUtf(team.name());
            buf.writeBoolean(team.bot());
            buf.writeInt(team.color());
            buf.writeVarInt(team.fighters().size());
            for (FighterInfo fighter : team.fighters())
            {
                buf.writeUtf(fighter.id());
                buf.writeFloat(fighter.health());
                buf.writeFloat(fighter.maxHealth());
                buf.writeBoolean(fighter.alive());
                buf.writeFloat(fighter.damageDealt());
                buf.writeFloat(fighter.damageTaken());
                buf.writeVarInt(fighter.kills());
            }
        }
    }

    private static MatchHudPayload read(RegistryFriendlyByteBuf buf)
    {
        int matchId = buf.readVarInt();
        int mode = buf.readVarInt();
        int phase = buf.readVarInt();
        int phaseTicks = buf.readVarInt();
        int phaseDuration = buf.readVarInt();
        int viewerTeam = buf.readVarInt();
        int turn = buf.readVarInt();
        int mobsPerTeam = buf.readVarInt();
        // Reverses the +1 shift applied in write, so a wire 0 comes back as -1 and a wire 3 comes
        // back as DRAW (2); the shift keeps the value non-negative, whereas a VarInt of -1 would
        // take five bytes.
        int winner = buf.readVarInt() - 1;
        int fightTicks = buf.readVarInt();
        boolean spinning = buf.readBoolean();
        // At most two teams are kept, and the cap also bounds the list capacity allocated from a
        // count read off the wire.
        int teamCount = Math.min(buf.readVarInt(), 2);
        List<TeamInfo> teams = new ArrayList<>(teamCount);
        for (int t = 0; t < teamCount; t++)
        {
            String name = buf.readUtf();
            boolean bot = buf.readBoolean();
            int color = buf.readInt();
            // Likewise, at most 16 fighters are kept per team.
            int fighterCount = Math.min(buf.readVarInt(), 16);
            List<FighterInfo> fighters = new ArrayList<>(fighterCount);
            for (int i = 0; i < fighterCount; i++)
            {
                // Java evaluates arguments left to right, so these reads consume the fields in the
                // order write emitted them: id, health, max health, alive, damage dealt, damage
                // taken, kills.
                fighters.add(new FighterInfo(buf.readUtf(), buf.readFloat(), buf.readFloat(), buf.readBoolean(),
                        buf.readFloat(), buf.readFloat(), buf.readVarInt()));
            }
            teams.add(new TeamInfo(name, bot, color, fighters));
        }
        return new MatchHudPayload(matchId, mode, phase, phaseTicks, phaseDuration,
                viewerTeam, turn, mobsPerTeam, winner, fightTicks, spinning, teams);
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }

    /** One team's public name, colour, and fighters. */
    public record TeamInfo(String name, boolean bot, int color, List<FighterInfo> fighters)
    {
    }

    /** One fighter's display name and live state. */
    public record FighterInfo(String id, float health, float maxHealth, boolean alive,
                              float damageDealt, float damageTaken, int kills)
    {
    }
}
