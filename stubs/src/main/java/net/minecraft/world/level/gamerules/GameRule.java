// Stand-in for Minecraft's GameRule: plain state for the mod's code, not the game.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.ArgumentType;

public final class GameRule<T> {
    private final GameRuleCategory category;
    private final T defaultValue;
    private final ArgumentType<T> argument;

    public GameRule(GameRuleCategory category, T defaultValue, ArgumentType<T> argument) {
        this.category = category;
        this.defaultValue = defaultValue;
        this.argument = argument;
    }

    public GameRuleCategory category() {
        return category;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /** How /gamerule reads a new value: the type, and for numbers the rule's range. */
    public ArgumentType<T> argument() {
        return argument;
    }
}
