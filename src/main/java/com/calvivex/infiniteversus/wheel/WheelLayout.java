package com.calvivex.infiniteversus.wheel;

import com.calvivex.infiniteversus.fighter.Rarity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Source of truth for the wheel's physical layout — which wedge sits where around the
 * disc and how big it is. Every quantity here is an angle in disc space, in degrees.
 */
public final class WheelLayout {

    /** Disc angle directly under the pointer at zero rotation. */
    public static final float POINTER_ANGLE = 90f;

    /** Wedge order around the ring. */
    private static final Rarity[] ORDER = {
            Rarity.COMMON, Rarity.UNCOMMON, Rarity.RARE, Rarity.COMMON,
            Rarity.LEGENDARY, Rarity.UNCOMMON, Rarity.COMMON, Rarity.MYTHIC,
            Rarity.INFINITE, Rarity.RARE, Rarity.COMMON, Rarity.UNCOMMON,
            Rarity.LEGENDARY, Rarity.RARE, Rarity.SECRET,
    };

    /**
     * Each rarity's share of the ring comes from its display weight, split evenly across
     * that rarity's wedges.
     */
    private static final List<Segment> SEGMENTS = build();

    public record Segment(int index, Rarity rarity, float start, float end) {
        public float size() {
            return end - start;
        }
    }

    private WheelLayout() {}

    private static List<Segment> build() {
        Map<Rarity, Integer> pieces = new EnumMap<>(Rarity.class);
        // Wedges per rarity: COMMON 4, UNCOMMON 3, RARE 3, LEGENDARY 2, and one each for MYTHIC,
        // INFINITE and SECRET, 15 in all.
        for (Rarity rarity : ORDER) pieces.merge(rarity, 1, Integer::sum);

        float weightSum = 0f;
        // Summed per distinct rarity, not per wedge, so a rarity's total share of the ring does
        // not depend on how many wedges it has.
        for (Rarity rarity : pieces.keySet()) weightSum += displayWeight(rarity);

        List<Segment> segments = new ArrayList<>();
        float cursor = 0f;
        for (int i = 0; i < ORDER.length; i++) {
            Rarity rarity = ORDER[i];
            // A rarity's share is split among its wedges: each COMMON wedge gets a quarter of 360
            // × weight / weightSum.
            float size = 360f * displayWeight(rarity) / weightSum / pieces.get(rarity);
            // Float sums drift, so the last edge is pinned to 360 and the wedges cover the whole
            // ring with no gap.
            float end = i == ORDER.length - 1 ? 360f : cursor + size; // snap final edge exactly closed
            segments.add(new Segment(i, rarity, cursor, end));
            cursor = end;
        }
        return List.copyOf(segments);
    }

    /** Wedge drawing weight: the rarity's weight, floored so every rarity stays readable. */
    private static float displayWeight(Rarity rarity) {
        // At least 18, or 16 for INFINITE, even when the actual weight is lower.
        return Math.max(rarity.weight(), rarity == Rarity.INFINITE ? 16 : 18);
    }

    public static List<Segment> segments() {
        return SEGMENTS;
    }

    /** The wedge containing the given disc angle. */
    public static Segment segmentAt(float discAngle) {
        float a = Mth.positiveModulo(discAngle, 360f);
        for (Segment segment : SEGMENTS) {
            // Half-open ranges, so a shared edge belongs to the later wedge.
            if (a >= segment.start && a < segment.end) return segment;
        }
        // Fallback so a wedge is always returned.
        return SEGMENTS.getLast();
    }

    /** Disc angle under the pointer for a given disc rotation. */
    public static float pointerDiscAngle(float rotation) {
        // Inverse of rotationFor: pointerDiscAngle(rotationFor(x)) is x mod 360.
        return Mth.positiveModulo(POINTER_ANGLE + rotation, 360f);
    }

    /** Disc rotation that brings a disc angle under the pointer. */
    public static float rotationFor(float discAngle) {
        return Mth.positiveModulo(discAngle - POINTER_ANGLE, 360f);
    }

    /** Picks a random disc angle inside a wedge of the requested rarity, away from its edges. */
    public static float pickLandingDiscAngle(Rarity rarity, RandomSource random) {
        List<Segment> candidates = SEGMENTS.stream().filter(s -> s.rarity == rarity).toList();
        // A rarity with no wedge lands on a random wedge of any rarity.
        if (candidates.isEmpty()) candidates = SEGMENTS; // no wedge of this rarity: any wedge
        Segment segment = candidates.get(random.nextInt(candidates.size()));
        // Keep 18% margins from the wedge edges.
        float margin = 0.18f;
        // For a wedge from 20 to 40 the result falls in [23.6, 36.4], keeping the pointer clearly
        // inside the wedge.
        return segment.start + segment.size() * (margin + random.nextFloat() * (1f - 2f * margin));
    }
}
