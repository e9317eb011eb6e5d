// Stand-in for Minecraft's GameRuleCategory: plain state for the mod's code, not the game.
package net.minecraft.world.level.gamerules;

public final class GameRuleCategory {
    public static final GameRuleCategory PLAYER = new GameRuleCategory();
    public static final GameRuleCategory MOBS = new GameRuleCategory();
    public static final GameRuleCategory SPAWNING = new GameRuleCategory();
    public static final GameRuleCategory MISC = new GameRuleCategory();

    private GameRuleCategory() {
    }
}
