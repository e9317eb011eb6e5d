package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.fighter.FighterDefinition;

import net.minecraft.world.entity.Mob;

import org.jspecify.annotations.Nullable;

/** The current state of one spawned fighter. */
final class ActiveFighter {
    final FighterDefinition definition;
    final int team;
    /** Position within the team. */
    final int slot;
    final Mob entity;

    boolean alive = true;
    /** Snapshot refreshed while the mob is alive, frozen once it is gone. */
    float health;
    float maxHealth;
    /** Damage this fighter dealt. */
    float damageDealt;
    /** Damage this fighter took. */
    float damageTaken;
    /** How many enemy fighters this one took down. */
    int kills;
    /**
     * This attacker gets the kill credit if the mob is removed at zero health.
     */
    @Nullable ActiveFighter lastAttacker;

    ActiveFighter(FighterDefinition definition, int team, int slot, Mob entity) {
        this.definition = definition;
        this.team = team;
        this.slot = slot;
        this.entity = entity;
        // The snapshot is taken at spawn, so health values are valid before the first refresh.
        this.health = entity.getHealth();
        this.maxHealth = entity.getMaxHealth();
    }

    /** Read the live health, or drop to zero the instant the mob is gone. */
    void refresh() {
        // Once alive is cleared, later calls change nothing. A kill is therefore credited at most
        // once and the snapshot stays frozen.
        if (!alive) {
            return;
        }
        if (entity.isRemoved() || !entity.isAlive()) {
            alive = false;
            health = 0;
            // Only removals at zero health credit the kill.
            if (entity.getHealth() <= 0.0F && lastAttacker != null) {
                lastAttacker.kills++;
            }
            return;
        }
        health = entity.getHealth();
        maxHealth = entity.getMaxHealth();
    }

}
