// Stand-in for Minecraft's Scoreboard: plain state for the mod's code, not the game.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamByMember = new HashMap<>();

    public @Nullable PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        teamByMember.values().removeIf(member -> member == team);
    }

    /**
     * Always true here; Minecraft returns whether the name was newly added to the team's members.
     */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        teamByMember.put(member, team);
        return true;
    }

    public @Nullable PlayerTeam getPlayersTeam(String member) {
        return teamByMember.get(member);
    }
}
