// Stand-in for Minecraft's RandomSource: plain state for the mod's code, not the game.
package net.minecraft.util;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Wraps a java.util.Random seeded with the given value; create() draws that seed from
 * ThreadLocalRandom.
 */
public interface RandomSource {
    int nextInt(int bound);

    long nextLong();

    double nextDouble();

    float nextFloat();

    boolean nextBoolean();

    double nextGaussian();

    static RandomSource create() {
        return create(ThreadLocalRandom.current().nextLong());
    }

    static RandomSource createThreadLocalInstance(long seed) {
        return create(seed);
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }
        };
    }
}
