// Stand-in for Fabric's GameRuleBuilder: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.gamerule.v1;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import org.jspecify.annotations.Nullable;

public final class GameRuleBuilder<T> {
    private final T defaultValue;
    private ArgumentType<T> argument;
    private @Nullable GameRuleCategory category;

    private GameRuleBuilder(T defaultValue, ArgumentType<T> argument) {
        this.defaultValue = defaultValue;
        this.argument = argument;
    }

    public static GameRuleBuilder<Integer> forInteger(int defaultValue) {
        return new GameRuleBuilder<>(defaultValue, IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE));
    }

    public static GameRuleBuilder<Boolean> forBoolean(boolean defaultValue) {
        return new GameRuleBuilder<>(defaultValue, BoolArgumentType.bool());
    }

    public GameRuleBuilder<T> category(GameRuleCategory category) {
        this.category = category;
        return this;
    }

    public GameRuleBuilder<T> range(int min, int max) {
        if ((Integer) defaultValue < min || (Integer) defaultValue > max) {
            throw new IllegalArgumentException("Default " + defaultValue + " outside of [" + min + ", " + max + "]");
        }
        @SuppressWarnings("unchecked")
        ArgumentType<T> ranged = (ArgumentType<T>) IntegerArgumentType.integer(min, max);
        argument = ranged;
        return this;
    }

    public GameRule<T> buildAndRegister(Identifier id) {
        return Registry.register(BuiltInRegistries.GAME_RULE, id, new GameRule<>(category, defaultValue, argument));
    }
}
