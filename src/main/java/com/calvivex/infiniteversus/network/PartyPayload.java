/*
 * Carries a party snapshot as one flag and three lists, encoded by a composite codec built from
 * the codecs of the nested records. The order of the pairs in CODEC is the wire order: the open
 * flag first, then members, invites and candidates. Each list is written as its length followed by
 * its elements. Nothing in the stream names the fields, so both ends must use this same codec.
 * isLeader answers leadership questions by scanning the decoded member list.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * The party panel: the party's members, pending invites, and the players that can be invited.
 */
public record PartyPayload(
        boolean open,
        List<Member> members,
        List<Invite> invites,
        List<Candidate> candidates
) implements CustomPacketPayload {

    /**
     * Identifier under which this payload type is registered and matched when a packet arrives.
     */
    public static final Type<PartyPayload> TYPE = new Type<>(InfiniteVersus.id("party"));

    public record Member(UUID id, String name, boolean online, boolean leader) {
        /**
         * Writes the UUID, the UTF-8 name, then the two flags in that order; reordering the pairs
         * changes the wire format for both ends.
         */
        public static final StreamCodec<ByteBuf, Member> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Member::id,
                net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, Member::name,
                net.minecraft.network.codec.ByteBufCodecs.BOOL, Member::online,
                net.minecraft.network.codec.ByteBufCodecs.BOOL, Member::leader,
                Member::new);
    }

    public record Invite(UUID inviter, String name, int size, int seconds) {
        /**
         * size and seconds are VarInts, so small non-negative values take one byte, while any
         * negative value takes five.
         */
        public static final StreamCodec<ByteBuf, Invite> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Invite::inviter,
                net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, Invite::name,
                net.minecraft.network.codec.ByteBufCodecs.VAR_INT, Invite::size,
                net.minecraft.network.codec.ByteBufCodecs.VAR_INT, Invite::seconds,
                Invite::new);
    }

    public record Candidate(UUID id, String name, boolean invited, boolean busy) {
        /**
         * Same shape as Member: the id, the name, then the invited and busy flags as single
         * booleans.
         */
        public static final StreamCodec<ByteBuf, Candidate> CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, Candidate::id,
                net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8, Candidate::name,
                net.minecraft.network.codec.ByteBufCodecs.BOOL, Candidate::invited,
                net.minecraft.network.codec.ByteBufCodecs.BOOL, Candidate::busy,
                Candidate::new);
    }

    /**
     * Each list codec reads its element count first. ByteBufCodecs.list() with no argument allows
     * counts up to Integer.MAX_VALUE.
     */
    public static final StreamCodec<ByteBuf, PartyPayload> CODEC = StreamCodec.composite(
            net.minecraft.network.codec.ByteBufCodecs.BOOL, PartyPayload::open,
            Member.CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list()), PartyPayload::members,
            Invite.CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list()), PartyPayload::invites,
            Candidate.CODEC.apply(net.minecraft.network.codec.ByteBufCodecs.list()), PartyPayload::candidates,
            PartyPayload::new);

    /** True when the given player leads the party shown in this payload. */
    public boolean isLeader(UUID player) {
        // True only for a member that both carries the leader flag and has a matching id. An empty
        // member list, or a matching member without the flag, gives false.
        return members.stream().anyMatch(member -> member.leader() && member.id().equals(player));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
