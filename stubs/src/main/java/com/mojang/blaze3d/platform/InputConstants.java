// Stand-in for Minecraft's InputConstants: plain state for the mod's code, not the game.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(Type.KEYBOARD, -1);
    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    /**
     * Reads only the set filled by setKeyDown, unlike Minecraft, which asks GLFW for the live key
     * state.
     */
    public static boolean isKeyDown(int key) {
        return HELD.contains(key);
    }

    public static void setKeyDown(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    public enum Type {
        KEYBOARD, MOUSE
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }
}
