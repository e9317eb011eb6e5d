package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Menu du point de téléportation, du serveur vers le client : la position de la pierre ouverte, son
 * entrée, si le joueur en est le propriétaire, et les destinations.
 */
public record WaystonePayload(BlockPos pos, Entry here, boolean owner, List<Entry> destinations)
        implements CustomPacketPayload {

    /**
     * Packet id under the mod's namespace; both sides must register this same id for the payload
     * to be routed to it.
     */
    public static final Type<WaystonePayload> TYPE =
            new Type<>(InfiniteVersus.id("waystone"));

    /** Une pierre : son identité, son nom, sa dimension, sa position, son propriétaire et son partage. */
    public record Entry(UUID id, String name, Identifier dimension, BlockPos pos, String ownerName, boolean shared, boolean mine) {
        /**
         * Entry fields go on the wire in this order and come back through the constructor, so a
         * new field changes both lists together.
         */
        public static final StreamCodec<ByteBuf, Entry> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Entry::id,
                ByteBufCodecs.STRING_UTF8, Entry::name,
                Identifier.STREAM_CODEC, Entry::dimension,
                BlockPos.STREAM_CODEC, Entry::pos,
                ByteBufCodecs.STRING_UTF8, Entry::ownerName,
                ByteBufCodecs.BOOL, Entry::shared,
                ByteBufCodecs.BOOL, Entry::mine,
                Entry::new);
    }

    /**
     * Read back in exactly this order, so server and client must share this codec; the destination
     * list is count-prefixed and may be empty.
     */
    public static final StreamCodec<ByteBuf, WaystonePayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, WaystonePayload::pos,
            Entry.CODEC, WaystonePayload::here,
            ByteBufCodecs.BOOL, WaystonePayload::owner,
            Entry.CODEC.apply(ByteBufCodecs.list()), WaystonePayload::destinations,
            WaystonePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
