/*
 * Holds the sanctum's progress, saved with the Infinity level through CODEC: whether it is built,
 * the tracked boss UUID and the victory count. Each with method returns a new record, which takes
 * effect only once stored back.
 */
package com.calvivex.infiniteversus.infinity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** État persistant du sanctuaire, stocké sur le {@code ServerLevel} de l'Infini. */
public record InfinityState(boolean built, Optional<UUID> boss, int victories) {
    public static final InfinityState EMPTY = new InfinityState(false, Optional.empty(), 0);

    /**
     * Every field is optional with a default, so saved data missing a key decodes to EMPTY's value
     * for it.
     */
    public static final Codec<InfinityState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("built", false).forGetter(InfinityState::built),
            UUIDUtil.CODEC.optionalFieldOf("boss").forGetter(InfinityState::boss),
            Codec.INT.optionalFieldOf("victories", 0).forGetter(InfinityState::victories)
    ).apply(instance, InfinityState::new));

    public InfinityState withBuilt() {
        return new InfinityState(true, boss, victories);
    }

    public InfinityState withBoss(Optional<UUID> newBoss) {
        return new InfinityState(built, newBoss, victories);
    }

    /**
     * Clears the tracked boss as well as counting one more victory.
     */
    public InfinityState withVictory() {
        return new InfinityState(built, Optional.empty(), victories + 1);
    }
}
