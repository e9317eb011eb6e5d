package com.calvivex.infiniteversus.companion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.Nullable;

/**
 * La ménagerie d'un maître : tous ses combattants, et au plus six d'entre eux dans son équipe.
 */
public record CompanionRoster(List<Companion> companions, List<UUID> team) {

    public static final int TEAM_SIZE = 6;

    public static final CompanionRoster EMPTY = new CompanionRoster(List.of(), List.of());

    private static final Codec<CompanionRoster> RECORD_CODEC = RecordCodecBuilder.create(i -> i.group(
            Companion.CODEC.listOf().fieldOf("companions").forGetter(CompanionRoster::companions),
            UUIDUtil.CODEC.listOf().optionalFieldOf("team", List.of()).forGetter(CompanionRoster::team)
    ).apply(i, CompanionRoster::new));

    /**
     * L'ancien format n'était que la liste des compagnons ; les six premiers forment alors l'équipe par défaut.
     */
    private static final Codec<CompanionRoster> LEGACY_CODEC = Companion.CODEC.listOf().xmap(
            list -> new CompanionRoster(list, list.stream().limit(TEAM_SIZE).map(Companion::id).toList()),
            CompanionRoster::companions
    );

    /**
     * Tries the record form first, then falls back to a bare list.
     */
    public static final Codec<CompanionRoster> CODEC = Codec.withAlternative(RECORD_CODEC, LEGACY_CODEC);

    public static final StreamCodec<ByteBuf, CompanionRoster> STREAM_CODEC = StreamCodec.composite(
            Companion.STREAM_CODEC.apply(ByteBufCodecs.list()), CompanionRoster::companions,
            UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()), CompanionRoster::team,
            CompanionRoster::new
    );

    public CompanionRoster {
        // Stores an immutable copy, so later changes to the caller's list don't leak in.
        companions = List.copyOf(companions);

        // L'équipe ne pointe que vers des compagnons réels, sans doublon, et pas au-delà de six.
        final List<UUID> owned = companions.stream().map(Companion::id).toList();
        // Runs on every construction, decoding included. Unknown ids go first, then later
        // duplicates, then anything past six. Order is kept.
        team = team.stream().filter(owned::contains).distinct().limit(TEAM_SIZE).toList();
    }

    public @Nullable Companion get(final UUID id) {
        // First match only. Duplicate companion ids are not rejected, so a later duplicate cannot
        // be reached here.
        return this.companions.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
    }

    public int count(final Companion.State state) {
        return (int) this.companions.stream().filter(c -> c.state() == state).count();
    }

    public boolean inTeam(final UUID id) {
        return this.team.contains(id);
    }

    public boolean teamFull() {
        return this.team.size() >= TEAM_SIZE;
    }

    /** L'équipe dans l'ordre de ses places. */
    public List<Companion> teamMembers() {
        // Never holds null, since the constructor keeps only ids that match a companion.
        return this.team.stream().map(this::get).toList();
    }

    /** Les compagnons hors de l'équipe. */
    public List<Companion> reserve() {
        return this.companions.stream().filter(c -> !this.team.contains(c.id())).toList();
    }

    /** Le nouveau venu rejoint la ménagerie, et l'équipe s'il y reste une place. */
    public CompanionRoster with(final Companion companion) {
        final List<Companion> list = new ArrayList<>(this.companions);
        list.add(companion);

        final List<UUID> team = new ArrayList<>(this.team);
        // If the team is full, the newcomer goes only to the reserve. A newcomer whose id is
        // already in the team is deduplicated away.
        if (!this.teamFull()) {
            team.add(companion.id());
        }
        return new CompanionRoster(list, team);
    }

    /** Place le compagnon dans l'équipe ou l'en retire ; une équipe pleine ne l'accepte pas. */
    public CompanionRoster withTeam(final UUID id, final boolean inTeam) {
        final List<UUID> team = new ArrayList<>(this.team);
        // Removing first frees the slot, so re-adding a current member works on a full team and
        // moves it to the last place.
        team.remove(id);
        if (inTeam && team.size() < TEAM_SIZE && this.get(id) != null) {
            team.add(id);
        }
        return new CompanionRoster(this.companions, team);
    }

    /**
     * Keeps order and team. If change returns a different id, the old id leaves the team.
     */
    public CompanionRoster update(final UUID id, final UnaryOperator<Companion> change) {
        final List<Companion> list = new ArrayList<>(this.companions.size());
        for (final Companion companion : this.companions) {
            list.add(companion.id().equals(id) ? change.apply(companion) : companion);
        }
        return new CompanionRoster(list, this.team);
    }

    /**
     * Les compagnons partis avec leur maître redeviennent prêts ; les autres gardent leur état.
     * <p>
     * L'équipe reste inchangée.
     */
    public CompanionRoster withoutOut() {
        // READY also clears any station.
        return new CompanionRoster(
                this.companions.stream()
                        .map(c -> c.state() == Companion.State.OUT ? c.withState(Companion.State.READY) : c)
                        .toList(),
                this.team
        );
    }
}
