// Stand-in for Minecraft's Fireworks: plain state for the mod's code, not the game.
package net.minecraft.world.item.component;

import java.util.List;

public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
}
