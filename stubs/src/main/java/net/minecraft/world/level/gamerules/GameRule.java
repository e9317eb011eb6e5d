// Stand-in for Minecraft's GameRule: plain state for the mod's code, not the game.
package net.minecraft.world.level.gamerules;

public final class GameRule<T> {
    private final GameRuleCategory category;
    private final T defaultValue;

    public GameRule(GameRuleCategory category, T defaultValue) {
        this.category = category;
        this.defaultValue = defaultValue;
    }

    public GameRuleCategory category() {
        return category;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
