/*
 * Server-to-client packet sent by ModNetworking.openSetup with the wheel block position and the
 * largest team size the setup screen may offer. Its codec is built from a private writer and
 * reader, and the two must keep the same field order.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** serveur -> client : ouvre l'écran de réglage de la roue. */
public record OpenSetupPayload(BlockPos wheelPos, int maxMobsPerTeam) implements CustomPacketPayload {

    public static final Type<OpenSetupPayload> TYPE = new Type<>(InfiniteVersus.id("open_setup"));

    /**
     * Uses RegistryFriendlyByteBuf because the codec is built from the write and read methods
     * below instead of composed codecs.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenSetupPayload> CODEC =
            CustomPacketPayload.codec(OpenSetupPayload::write, OpenSetupPayload::read);

    /**
     * Writes the position first and then the cap as a varint.
     */
    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(wheelPos);
        buf.writeVarInt(maxMobsPerTeam);
    }

    /**
     * Reads the fields in the order write produced them; swapping them would misread the bytes.
     */
    private static OpenSetupPayload read(RegistryFriendlyByteBuf buf) {
        return new OpenSetupPayload(buf.readBlockPos(), buf.readVarInt());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
