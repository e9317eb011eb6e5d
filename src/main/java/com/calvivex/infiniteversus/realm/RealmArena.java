package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** L'arena di un reame. */
public interface RealmArena {

    /**
     * The default rift positions below are derived from this value.
     */
    int radius();

    /** Gli ostacoli e la scenografia, a pavimento a `Realm.FLOOR_Y`. */
    void build(ServerLevel level);

    /** Chiamato quando compare il boss. */
    default void onBossSpawned(ServerLevel level, RealmBoss boss) {}

    /** Chiamato quando cade il boss. */
    default void onBossDefeated(ServerLevel level, RealmBoss boss) {}

    /** Il varco di ritorno. */
    default BlockPos returnRift() {
        // Both rifts are 6 blocks in from the edge on the z axis, at x = -3 and x = 3. For radius
        // 27 that is z = 21.
        return new BlockPos(-3, Realm.FLOOR_Y + 1, radius() - 6);
    }

    /** La soglia del reame successivo, di fianco al varco di ritorno. */
    default BlockPos nextRift() {
        return new BlockPos(3, Realm.FLOOR_Y + 1, radius() - 6);
    }
}
