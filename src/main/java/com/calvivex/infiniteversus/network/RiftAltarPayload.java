package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The rift altar state: current realm, whether a key is held, and the unlocked realms as a bit mask. */
public record RiftAltarPayload(
        BlockPos pos,
        int current,
        boolean hasKey,
        int unlocked
) implements CustomPacketPayload {

    public static final Type<RiftAltarPayload> TYPE = new Type<>(InfiniteVersus.id("rift_altar"));

    public static final StreamCodec<ByteBuf, RiftAltarPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RiftAltarPayload::pos,
            ByteBufCodecs.VAR_INT, RiftAltarPayload::current,
            ByteBufCodecs.BOOL, RiftAltarPayload::hasKey,
            ByteBufCodecs.VAR_INT, RiftAltarPayload::unlocked,
            RiftAltarPayload::new);

    /** Whether the given realm (starting at 1) is unlocked. */
    public boolean isUnlocked(int realm) {
        // Realm n is bit n - 1, so the int mask covers realms 1 to 32. For example, unlocked = 5
        // (binary 101) means realms 1 and 3. A realm of 0 or below is always false.
        return realm >= 1 && (unlocked & (1 << (realm - 1))) != 0;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
