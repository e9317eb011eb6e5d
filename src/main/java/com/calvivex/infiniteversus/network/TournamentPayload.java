package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A snapshot of a tournament: its entrants and every bracket node.
 *
 * <p>{@link #tournamentId} {@code < 0} marks the cleared snapshot.
 */
public record TournamentPayload(
        int tournamentId,
        boolean open,
        int viewer,
        int champion,
        int mobsPerTeam,
        int winnerRounds,
        List<Entrant> entrants,
        List<NodeInfo> nodes
) implements CustomPacketPayload {

    public static final Type<TournamentPayload> TYPE = new Type<>(InfiniteVersus.id("tournament"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TournamentPayload> CODEC =
            CustomPacketPayload.codec(TournamentPayload::write, TournamentPayload::read);

    /** The cleared snapshot: nothing left to show. */
    public static final TournamentPayload CLEAR = new TournamentPayload(-1, false, -1, -1, 0, 0, List.of(), List.of());

    /** One entrant, with its name and whether it is a bot. */
    public record Entrant(String name, boolean bot) {
    }

    /** One bracket node: its place in the bracket, the two sides, the winner and whether it is being played. */
    public record NodeInfo(int section, int round, int index, int a, int b, int winner, boolean playing) {
    }

    /** True for the "clear the snapshot" sentinel. */
    public boolean isClear() {
        // Any negative id counts as clear, not only the -1 that CLEAR uses.
        return tournamentId < 0;
    }

    /**
     * write and read must stay in step field for field. The entrant and node lists are each
     * preceded by a VarInt count.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        // Values that may be negative are shifted up (by one, or by two for node sides and winner) so they
        // encode as small non-negative VarInts; read() shifts them back.
        buf.writeVarInt(tournamentId + 1);
        buf.writeBoolean(open);
        // Example: a viewer of -1 is sent as 0, and a viewer of 3 is sent as 4. Champion is
        // shifted the same way.
        buf.writeVarInt(viewer + 1);
        buf.writeVarInt(champion + 1);
        buf.writeVarInt(mobsPerTeam);
        buf.writeVarInt(winnerRounds);
        buf.writeVarInt(entrants.size());
        for (Entrant entrant : entrants) {
            buf.writeUtf(entrant.name());
            buf.writeBoolean(entrant.bot());
        }
        buf.writeVarInt(nodes.size());
        for (NodeInfo node : nodes) {
            buf.writeVarInt(node.section());
            buf.writeVarInt(node.round());
            buf.writeVarInt(node.index());
            // Sides and winner may be as low as -2 and still encode as non-negative: -2 is sent as
            // 0 and -1 as 1.
            buf.writeVarInt(node.a() + 2);
            buf.writeVarInt(node.b() + 2);
            buf.writeVarInt(node.winner() + 2);
            buf.writeBoolean(node.playing());
        }
    }

    private static TournamentPayload read(RegistryFriendlyByteBuf buf) {
        int tournamentId = buf.readVarInt() - 1;
        boolean open = buf.readBoolean();
        int viewer = buf.readVarInt() - 1;
        int champion = buf.readVarInt() - 1;
        int mobsPerTeam = buf.readVarInt();
        int winnerRounds = buf.readVarInt();
        // The initial list capacity is capped at 16, which bounds the up-front allocation by a count
        // taken from the wire; every entrant written is still read.
        int entrantCount = buf.readVarInt();
        List<Entrant> entrants = new ArrayList<>(Math.min(entrantCount, 16));
        for (int i = 0; i < entrantCount; i++) {
            entrants.add(new Entrant(buf.readUtf(), buf.readBoolean()));
        }
        // The node list's initial capacity is capped the same way, at 64.
        int nodeCount = buf.readVarInt();
        List<NodeInfo> nodes = new ArrayList<>(Math.min(nodeCount, 64));
        for (int i = 0; i < nodeCount; i++) {
            // The seven reads run left to right in write's order, and each side and the winner is
            // shifted back down by two.
            nodes.add(new NodeInfo(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt() - 2, buf.readVarInt() - 2, buf.readVarInt() - 2, buf.readBoolean()));
        }
        return new TournamentPayload(tournamentId, open, viewer, champion, mobsPerTeam, winnerRounds, entrants, nodes);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
