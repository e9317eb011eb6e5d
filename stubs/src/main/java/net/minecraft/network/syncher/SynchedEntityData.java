// Stand-in for Minecraft's SynchedEntityData: plain state for the mod's code, not the game.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static int nextId;

    private final Entity owner;
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Entity owner, Map<EntityDataAccessor<?>, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    /**
     * The owner class is ignored and ids come from one counter shared by all classes, while
     * Minecraft numbers them separately for each entity class hierarchy.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!value.equals(values.put(accessor, value))) owner.onSyncedDataUpdated(accessor);
    }

    public static class Builder {
        private final Entity owner;
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public Builder(Entity owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            values.put(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(owner, values);
        }
    }
}
