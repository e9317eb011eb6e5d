/*
 * Carries a wheel position and four match settings through a hand-written write/read pair. write
 * puts the position first, then the four settings as VarInts in field order, and read pulls them
 * back in the same order. Adding or reordering a field means changing both methods together.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Starts a match with the chosen settings. */
public record StartMatchPayload(
        BlockPos wheelPos,
        int mode,
        int mobsPerTeam,
        int realPlayers,
        int bots
) implements CustomPacketPayload {

    public static final Type<StartMatchPayload> TYPE = new Type<>(InfiniteVersus.id("start_match"));

    public static final StreamCodec<RegistryFriendlyByteBuf, StartMatchPayload> CODEC =
            CustomPacketPayload.codec(StartMatchPayload::write, StartMatchPayload::read);

    private void write(RegistryFriendlyByteBuf buf) {
        // writeBlockPos packs the position into a single long, matching readBlockPos on the other
        // side.
        buf.writeBlockPos(wheelPos);
        buf.writeVarInt(mode);
        buf.writeVarInt(mobsPerTeam);
        buf.writeVarInt(realPlayers);
        buf.writeVarInt(bots);
    }

    private static StartMatchPayload read(RegistryFriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the four readVarInt calls land on mode,
        // mobsPerTeam, realPlayers and bots in write's order.
        return new StartMatchPayload(buf.readBlockPos(), buf.readVarInt(), buf.readVarInt(),
                buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
