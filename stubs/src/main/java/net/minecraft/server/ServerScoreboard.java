// Stand-in for Minecraft's ServerScoreboard: plain state for the mod's code, not the game.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
