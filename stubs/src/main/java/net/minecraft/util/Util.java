// Stand-in for Minecraft's Util: plain state for the mod's code, not the game.
package net.minecraft.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import net.minecraft.resources.Identifier;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    public static Executor backgroundExecutor() {
        return ForkJoinPool.commonPool();
    }

    public static String makeDescriptionId(String type, Identifier id) {
        return type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
