// Stand-in for Minecraft's LootParams: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import org.jspecify.annotations.Nullable;

public record LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParam<T> param, @Nullable T value) {
            if (value != null) params.put(param, value);
            return this;
        }

        public Builder withLuck(float luck) {
            this.luck = luck;
            return this;
        }

        /**
         * Only missing required keys throw here; Minecraft also throws when a parameter outside
         * the set's allowed keys is given.
         */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> required : set.required()) {
                if (!params.containsKey(required)) throw new IllegalArgumentException("Missing loot parameter " + required.name());
            }
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}
