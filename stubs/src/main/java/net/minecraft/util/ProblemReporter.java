// Stand-in for Minecraft's ProblemReporter: plain state for the mod's code, not the game.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
