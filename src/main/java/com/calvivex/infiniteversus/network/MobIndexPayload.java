/*
 * Sends the mob index from server to client: the mob collection, the ids the viewer may see, a
 * habitat per mob id, the natural-spawning flag and a drop list per mob id. One composite codec
 * writes these five fields in record order and rebuilds the record from them on the other side.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.game.MobCollection;
import com.calvivex.infiniteversus.game.MobHabitat;
import com.calvivex.infiniteversus.game.MobLoot;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the mob index — the collection, the subset visible to the
 * viewer, each mob's habitat, the natural-spawning flag, and each mob's drop table.
 */
public record MobIndexPayload(MobCollection collection, Set<String> visible,
                              Map<String, MobHabitat> habitats, boolean naturalSpawning,
                              Map<String, List<MobLoot.Drop>> loot)
        implements CustomPacketPayload
{
    public static final Type<MobIndexPayload> TYPE = new Type<>(InfiniteVersus.id("mob_index"));
    /**
     * The visible set decodes into a HashSet and both maps into HashMaps, each written as a size
     * followed by its entries, so iteration order on the receiving side need not match the
     * sender's.
     */
    public static final StreamCodec<ByteBuf, MobIndexPayload> CODEC = StreamCodec.composite(
            MobCollection.STREAM_CODEC, MobIndexPayload::collection,
            ByteBufCodecs.collection(HashSet::new, ByteBufCodecs.STRING_UTF8), MobIndexPayload::visible,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, MobHabitat.STREAM_CODEC),
                    MobIndexPayload::habitats,
            ByteBufCodecs.BOOL, MobIndexPayload::naturalSpawning,
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, MobLoot.LIST_STREAM_CODEC),
                    MobIndexPayload::loot,
            MobIndexPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
