// Stand-in for Minecraft's ARGB: plain state for the mod's code, not the game.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    /**
     * Packs clamped float channels into one ARGB int and blends packed colours channel by channel.
     */
    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        return channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    private static int channel(float value) {
        return Math.round(Mth.clamp(value, 0.0F, 1.0F) * 255.0F);
    }

    public static int srgbLerp(float delta, int from, int to) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            result |= ((int) Mth.lerp(delta, from >>> shift & 0xFF, to >>> shift & 0xFF) & 0xFF) << shift;
        }
        return result;
    }
}
