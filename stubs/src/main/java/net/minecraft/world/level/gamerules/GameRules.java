// Stand-in for Minecraft's GameRules: plain state for the mod's code, not the game.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.BoolArgumentType;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import org.jspecify.annotations.Nullable;

public final class GameRules {
    public static final GameRule<Boolean> SPAWN_MOBS = register("spawn_mobs", GameRuleCategory.SPAWNING);
    public static final GameRule<Boolean> ADVANCE_TIME = register("advance_time", GameRuleCategory.MISC);
    public static final GameRule<Boolean> ADVANCE_WEATHER = register("advance_weather", GameRuleCategory.MISC);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    /**
     * The server argument is ignored here, so no listener is told of the change, unlike Minecraft.
     */
    public <T> void set(GameRule<T> rule, T value, @Nullable MinecraftServer server) {
        values.put(rule, value);
    }

    private static GameRule<Boolean> register(String name, GameRuleCategory category) {
        return Registry.register(BuiltInRegistries.GAME_RULE, Identifier.withDefaultNamespace(name),
                new GameRule<>(category, true, BoolArgumentType.bool()));
    }
}
