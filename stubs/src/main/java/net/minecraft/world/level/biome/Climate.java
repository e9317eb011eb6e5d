// Stand-in for Minecraft's Climate: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.Comparator;
import java.util.List;

public final class Climate {
    private static final float QUANTIZATION = 10000.0F;

    private Climate() {}

    public static long quantizeCoord(float value) {
        return (long) (value * QUANTIZATION);
    }

    public static float unquantizeCoord(long value) {
        return value / QUANTIZATION;
    }

    public static ParameterPoint parameters(float temperature, float humidity, float continentalness, float erosion,
            float depth, float weirdness, float offset) {
        return new ParameterPoint(point(temperature), point(humidity), point(continentalness), point(erosion),
                point(depth), point(weirdness), quantizeCoord(offset));
    }

    private static Parameter point(float value) {
        return Parameter.span(value, value);
    }

    public record Parameter(long min, long max) {
        public static Parameter span(float min, float max) {
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }

        long distance(long value) {
            return value < min ? min - value : value > max ? value - max : 0;
        }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
            Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
        long fitness(TargetPoint target) {
            long[] d = {temperature.distance(target.temperature()), humidity.distance(target.humidity()),
                    continentalness.distance(target.continentalness()), erosion.distance(target.erosion()),
                    depth.distance(target.depth()), weirdness.distance(target.weirdness()), offset};
            long sum = 0;
            for (long v : d) sum += v * v;
            return sum;
        }
    }

    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth,
            long weirdness) {}

    /**
     * Any lambda to a TargetPoint serves here, while Minecraft's Sampler is a record of density
     * functions.
     */
    @FunctionalInterface
    public interface Sampler {
        TargetPoint sample(int x, int y, int z);
    }

    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            this.values = List.copyOf(values);
        }

        public List<Pair<ParameterPoint, T>> values() {
            return values;
        }

        /**
         * A linear scan for the lowest fitness; Minecraft builds a search tree and rejects an
         * empty list when built, whereas here an empty list fails only on lookup.
         */
        public T findValue(TargetPoint target) {
            return values.stream().min(Comparator.comparingLong(pair -> pair.getFirst().fitness(target)))
                    .orElseThrow().getSecond();
        }
    }
}
