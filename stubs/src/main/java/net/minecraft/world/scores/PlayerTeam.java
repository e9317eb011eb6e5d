// Stand-in for Minecraft's PlayerTeam: plain state for the mod's code, not the game.
package net.minecraft.world.scores;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private Component displayName;
    private Optional<TeamColor> color = Optional.empty();
    private boolean allowFriendlyFire = true;

    public PlayerTeam(String name) {
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Setters here only store the value; Minecraft's team also tells its scoreboard of each
     * change.
     */
    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
    }

    public void setColor(Optional<TeamColor> color) {
        this.color = color;
    }

    public Optional<TeamColor> getColor() {
        return color;
    }

    public void setAllowFriendlyFire(boolean allowFriendlyFire) {
        this.allowFriendlyFire = allowFriendlyFire;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }
}
