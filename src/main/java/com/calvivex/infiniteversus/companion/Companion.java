/*
 * Immutable record of one companion, with a Codec for saved data and a StreamCodec for the network
 * that both list the six fields in constructor order. hatched builds a fresh companion, and each
 * copy method returns a new record with one change, so callers must keep the returned value.
 * withState and healingAt work as a pair: withState keeps a station only for HEALING, while
 * healingAt sets the state and the station together.
 */
package com.calvivex.infiniteversus.companion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * Un compagnon : l'instance ne porte que ce qui lui est personnel, à savoir son espèce, ses points de vie, son état, ses victoires
 * et, s'il se soigne, sa station.
 */
public record Companion(UUID id, String fighter, float health, State state, int victories, Optional<GlobalPos> station) {

    /**
     * Only victories and station may be absent when decoding: a missing victories reads as 0 and a
     * missing station as empty, while the other four fields are required.
     */
    public static final Codec<Companion> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(Companion::id),
            Codec.STRING.fieldOf("fighter").forGetter(Companion::fighter),
            Codec.FLOAT.fieldOf("health").forGetter(Companion::health),
            State.CODEC.fieldOf("state").forGetter(Companion::state),
            Codec.INT.optionalFieldOf("victories", 0).forGetter(Companion::victories),
            GlobalPos.CODEC.optionalFieldOf("station").forGetter(Companion::station)
    ).apply(i, Companion::new));

    /**
     * Victories go out as a VarInt and the station as an optional value with a presence flag; the
     * order of pairs must match the constructor.
     */
    public static final StreamCodec<ByteBuf, Companion> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, Companion::id,
            ByteBufCodecs.STRING_UTF8, Companion::fighter,
            ByteBufCodecs.FLOAT, Companion::health,
            State.STREAM_CODEC, Companion::state,
            ByteBufCodecs.VAR_INT, Companion::victories,
            ByteBufCodecs.optional(GlobalPos.STREAM_CODEC), Companion::station,
            Companion::new
    );

    /** Le compagnon qu'apporte l'œuf : prêt dès la naissance, sans victoire ni station. */
    public static Companion hatched(String fighter, float health) {
        // Each hatch draws a new random UUID, which the roster and tags use to tell companions of
        // the same fighter apart.
        return new Companion(UUID.randomUUID(), fighter, health, State.READY, 0, Optional.empty());
    }

    public Companion withHealth(float newHealth) {
        return new Companion(this.id, this.fighter, newHealth, this.state, this.victories, this.station);
    }

    public Companion withState(State newState) {
        // A companion going from HEALING at a station to KO comes back with an empty station;
        // withState(HEALING) keeps whatever station is already set, possibly none, so healingAt is
        // the way to attach one.
        return new Companion(this.id, this.fighter, this.health, newState, this.victories,
                newState == State.HEALING ? this.station : Optional.empty());
    }

    public Companion healingAt(GlobalPos station) {
        return new Companion(this.id, this.fighter, this.health, State.HEALING, this.victories, Optional.of(station));
    }

    public Companion withVictory() {
        // Adds exactly one win and keeps health, state and station.
        return new Companion(this.id, this.fighter, this.health, this.state, this.victories + 1, this.station);
    }

    public enum State implements StringRepresentable {
        /** Prêt à suivre et à combattre. */
        READY("ready"),
        /** Parti avec son maître. */
        OUT("out"),
        /** Assommé. */
        KO("ko"),
        /** En soin dans une station. */
        HEALING("healing");

        /**
         * Saved data stores each state by its serialized name, such as "ko".
         */
        public static final Codec<State> CODEC = StringRepresentable.fromEnum(State::values);
        /**
         * The network sends the ordinal instead, so reordering the constants changes what each id
         * means on the wire but leaves saved data readable.
         */
        public static final StreamCodec<ByteBuf, State> STREAM_CODEC =
                ByteBufCodecs.idMapper(i -> State.values()[i], State::ordinal);

        private final String name;

        State(final String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return this.name;
        }
    }
}
