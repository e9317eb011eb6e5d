/*
 * Holds one realm's saved progress as an immutable record. CODEC treats every field as optional,
 * so missing keys load as EMPTY's values, and each with method returns a changed copy.
 */
package com.calvivex.infiniteversus.realm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/// One realm's saved state — whether it has been built, its current boss, and
/// how many victories it has seen.
public record RealmState(boolean built, Optional<UUID> boss, int victories) {
    /**
     * The state of a realm nothing has been saved for yet.
     */
    public static final RealmState EMPTY = new RealmState(false, Optional.empty(), 0);

    /**
     * An absent boss key decodes to Optional.empty and is left out when encoding.
     */
    public static final Codec<RealmState> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.BOOL.optionalFieldOf("built", false).forGetter(RealmState::built),
        UUIDUtil.CODEC.optionalFieldOf("boss").forGetter(RealmState::boss),
        Codec.INT.optionalFieldOf("victories", 0).forGetter(RealmState::victories)
    ).apply(i, RealmState::new));

    public RealmState withBuilt() {
        return new RealmState(true, boss, victories);
    }

    /**
     * Replaces only the boss; built and victories carry over.
     */
    public RealmState withBoss(Optional<UUID> boss) {
        return new RealmState(built, boss, victories);
    }

    /**
     * A victory clears the boss and counts up: victories 2 with a boss becomes 3 with none.
     */
    public RealmState withVictory() {
        return new RealmState(built, Optional.empty(), victories + 1);
    }
}
