/*
 * Builds and caches two lists of colored quads, the spinning disc and the fixed frame, in
 * wheel-centered block units, and emit streams either list into a vertex buffer. buildDisc first
 * fills a 36x36 grid of colors and heights by sorting each cell by its distance from the center
 * into hub, rim or segment body. It then turns every filled cell into a column, adding walls only
 * where a neighbour is lower. buildFrame builds a plank slab behind the disc, a hub post, an axle
 * and a pointer arrow from whole six-faced boxes. Each list is built on the first request and
 * reused after that, so later changes to WheelLayout's segments are not picked up.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.wheel.WheelLayout;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Builds the spin wheel's voxel model once: a stepped pixel disc, and a plank frame with a hub and
 * a fixed pointer. Coordinates are block units about the wheel center. Every quad is full-bright
 * with its face shade baked into the vertex color.
 */
final class WheelVoxels {
    /**
     * One sixteenth of a block. Every grid index is scaled by it to get block units.
     */
    static final float PIXEL = 1F / 16F;

    /**
     * corners holds four x, y, z vertices flattened into 12 floats in emit order. color already
     * includes the face shade.
     */
    record Quad(float[] corners, int color, float nx, float ny, float nz) {}

    /** Disc grid: 36x36 px (radius 18px = 1.125 blocks). */
    static final int RADIUS = 18;
    /**
     * Width in pixels of the outer rim band. HUB below is the hub radius in pixels.
     */
    private static final int RIM = 2;
    private static final int HUB = 3;

    // Brightness fractions per face direction.
    private static final float FACE_FRONT = 1.0F;
    private static final float FACE_TOP = 0.88F;
    private static final float FACE_SIDE = 0.72F;
    private static final float FACE_BOTTOM = 0.55F;

    private static final int GOLD = 0xFFF2C230;
    private static final int GOLD_DARK = 0xFFB98A16;
    private static final int PEG = 0xFFE8E8EE;
    private static final int PLANK = 0xFF4A3220;
    private static final int PLANK_DARK = 0xFF2E1F13;
    private static final int POINTER = 0xFFE53935;
    private static final int POINTER_LIGHT = 0xFFFF7A6E;
    private static final int OUTLINE = 0xFF3A0A08;

    /**
     * Null until the first disc() or frame() call, then held for the rest of the run.
     */
    private static List<Quad> disc;
    private static List<Quad> frame;

    private WheelVoxels() {
    }

    static List<Quad> disc() {
        if (disc == null) {
            disc = buildDisc();
        }
        return disc;
    }

    static List<Quad> frame() {
        if (frame == null) {
            frame = buildFrame();
        }
        return frame;
    }

    /**
     * Every vertex gets the same center UV, overlay and constant light, so only the baked color
     * and the pose-transformed normal differ between quads.
     */
    static void emit(List<Quad> quads, VertexConsumer buffer, PoseStack.Pose pose) {
        for (Quad quad : quads) {
            float[] c = quad.corners();
            for (int i = 0; i < 4; i++) {
                buffer.addVertex(pose, c[i * 3], c[i * 3 + 1], c[i * 3 + 2])
                        .setColor(quad.color())
                        .setUv(0.5F, 0.5F)
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(15728880)
                        .setNormal(pose, quad.nx(), quad.ny(), quad.nz());
            }
        }
    }

    private static List<Quad> buildDisc() {
        // A 36-cell grid whose center lies on the line between cells 17 and 18.
        int size = RADIUS * 2;
        int[][] colors = new int[size][size];
        float[][] heights = new float[size][size];

        for (int ix = 0; ix < size; ix++) {
            for (int iy = 0; iy < size; iy++) {
                // Offset of the cell's center from the disc center; ix = 0 gives cx = -17.5.
                float cx = ix - RADIUS + 0.5F;
                float cy = iy - RADIUS + 0.5F;
                float distance = Mth.sqrt(cx * cx + cy * cy);
                // Cells outside the circle keep color 0 and height 0. Both later passes read these
                // values as empty.
                if (distance > RADIUS) {
                    continue;
                }
                // atan2 gives (-180, 180], so the angle is normalized to [0, 360) measured from
                // +x.
                float angle = (float) Math.toDegrees(Math.atan2(cy, cx));
                if (angle < 0) {
                    angle += 360;
                }
                // Turns the angle to the nearest segment start into an arc length in pixels at
                // this radius. For example, 2° at distance 10 gives about 0.35 px, so that cell
                // counts as a divider edge.
                float boundaryGap = boundaryDistance(angle) * Mth.PI / 180.0F * distance;

                int color;
                float height;
                // Distance up to 1.8 px makes the dark raised hub core. Distance up to 3 px makes
                // a lower gold ring around it.
                if (distance <= HUB - 1.2F) {
                    color = GOLD_DARK;
                    height = 3.0F;
                } else if (distance <= HUB) {
                    color = GOLD;
                    height = 2.5F;
                } else if (distance > RADIUS - RIM) {
                    // Rim: alternating chunky plates studded with slot pegs, proud of the disc.
                    boolean peg = boundaryGap < 0.75F;
                    color = peg ? PEG : ((ix + iy) % 2 == 0 ? GOLD : GOLD_DARK);
                    height = peg ? 2.5F : 1.5F;
                } else {
                    WheelLayout.Segment segment = WheelLayout.segmentAt(angle);
                    int base = segment.rarity().isRainbow()
                            ? rainbowPixel(segment, angle, distance, ix, iy)
                            : segment.rarity().wheelColor() | 0xFF000000;
                    // Shade runs from 0.72 at the center to 1.0 at the edge; distance 9 gives
                    // 0.86.
                    float radialShade = 0.72F + 0.28F * (distance / RADIUS);
                    // Arc gaps shrink toward the center, so without the distance > 4 test most
                    // cells near the hub would count as edges.
                    boolean edge = boundaryGap < 0.5F && distance > HUB + 1;
                    // Edge cells are darkened to 0.55 and raised to height 1.0 to form divider
                    // ridges. Body cells get a small 0.9–1.0 noise jitter.
                    color = tint(base, radialShade * (edge ? 0.55F : 0.9F + 0.1F * noise(ix, iy)));
                    height = edge ? 1.0F : 0.6F;
                }
                colors[ix][iy] = color;
                heights[ix][iy] = height;
            }
        }

        List<Quad> quads = new ArrayList<>();
        for (int ix = 0; ix < size; ix++) {
            for (int iy = 0; iy < size; iy++) {
                if (colors[ix][iy] == 0) {
                    continue;
                }
                float x0 = (ix - RADIUS) * PIXEL;
                float y0 = (iy - RADIUS) * PIXEL;
                // Heights are in half-pixel units: height 1 puts the top at 1/32 block. Walls fall
                // to the shared back plane at -1/32.
                float z = heights[ix][iy] * PIXEL * 0.5F;
                // A missing neighbour comes back as NaN, so outer cells get walls all the way down
                // to the back plane.
                voxel(quads, x0, y0, z, colors[ix][iy],
                        neighbour(heights, ix - 1, iy),
                        neighbour(heights, ix + 1, iy),
                        neighbour(heights, ix, iy - 1),
                        neighbour(heights, ix, iy + 1),
                        -PIXEL * 0.5F);
            }
        }
        return quads;
    }

    private static List<Quad> buildFrame() {
        List<Quad> quads = new ArrayList<>();
        int radius = RADIUS + 2; // plank ring spans past the disc's edge
        int size = radius * 2;
        // The plank slab runs from -2.5 px to -0.5 px, so its front meets the disc's back plane.
        float back = -PIXEL * 2.5F;
        float front = -PIXEL * 0.5F;

        for (int ix = 0; ix < size; ix++) {
            for (int iy = 0; iy < size; iy++) {
                float cx = ix - radius + 0.5F;
                float cy = iy - radius + 0.5F;
                // Circle test for the 20 px frame radius, done on cell centers.
                if (cx * cx + cy * cy > radius * radius) {
                    continue;
                }
                // Chunky plank grain: darker seams every 4 rows.
                boolean seam = Math.floorMod(iy, 4) == 0;
                // The noise key uses iy / 4, so the shade changes along each plank's length,
                // within the 0.85–1.0 range.
                int color = seam ? PLANK_DARK : tint(PLANK, 0.85F + 0.15F * noise(ix * 3, iy / 4));
                // Each cell is a full box with all six faces. Unlike the disc, no faces are
                // dropped between neighbours.
                box(quads, (ix - radius) * PIXEL, (iy - radius) * PIXEL,
                        (ix - radius + 1) * PIXEL, (iy - radius + 1) * PIXEL, back, front, color);
            }
        }

        // Gold hub post and axle behind the disc center, and a fixed pointer over the top.
        box(quads, -1.5F * PIXEL, -2 * PIXEL, 1.5F * PIXEL, 2 * PIXEL, -5 * PIXEL, back, GOLD_DARK);
        // The axle sits from -6 to -5 px, directly behind the hub post, which spans -5 px to the
        // slab's back.
        box(quads, -0.5F * PIXEL, -0.5F * PIXEL, 0.5F * PIXEL, 0.5F * PIXEL, -6 * PIXEL, -5 * PIXEL, PEG);
        // Pointer: a 9x6 px arrow above the rim; 'K'=outline, 'R'=red, 'L'=light.
        String[] arrow = {
                ".KKKKKKK.",
                "KRLLLLLRK",
                ".KRRLRRK.",
                "..KRRRK..",
                "...KRK...",
                "....K...."
        };
        float top = (RADIUS + 3) * PIXEL; // peeking over the rim
        for (int row = 0; row < arrow.length; row++) {
            for (int col = 0; col < arrow[row].length(); col++) {
                char c = arrow[row].charAt(col);
                if (c == '.') {
                    continue;
                }
                int color = c == 'K' ? OUTLINE : (c == 'L' ? POINTER_LIGHT : POINTER);
                // Centers the 9-column arrow: columns 0–8 span x from -4.5 to 4.5 px.
                float x0 = (col - arrow[row].length() / 2F) * PIXEL;
                // Rows step downward from 21 px, so the six rows cover y from 15 to 21 px and
                // overlap the disc's outer cells.
                float y1 = top - row * PIXEL;
                // The arrow spans z from 1 to 2.5 px, in front of the disc's back plane.
                box(quads, x0, y1 - PIXEL, x0 + PIXEL, y1, PIXEL * 1, PIXEL * 2.5F, color);
            }
        }
        return quads;
    }

    /** One pixel column: top face + four side walls, only where exposed. */
    private static void voxel(List<Quad> quads, float x0, float y0, float z, int color,
                              float left, float right, float down, float up, float back) {
        float x1 = x0 + PIXEL;
        float y1 = y0 + PIXEL;
        quads.add(new Quad(new float[]{x0, y0, z, x1, y0, z, x1, y1, z, x0, y1, z}, color, 0, 0, 1));
        // Each edge array lists the wall's two endpoints in an order that keeps its winding facing
        // the normal passed alongside it.
        side(quads, left, z, back, color, FACE_SIDE, -1, 0, new float[]{x0, y1, x0, y0});  // x-
        side(quads, right, z, back, color, FACE_SIDE, 1, 0, new float[]{x1, y0, x1, y1});  // x+
        side(quads, down, z, back, color, FACE_BOTTOM, 0, -1,
                new float[]{x0, y0, x1, y0});                                              // y-
        side(quads, up, z, back, color, FACE_TOP, 0, 1, new float[]{x1, y1, x0, y1});      // y+
    }

    /** Emits a side wall down to the neighbor at {@code neighbourHeight} (NaN = down to {@code back}). */
    private static void side(List<Quad> quads, float neighbourHeight, float z, float back,
                             int color, float shade, float nx, float ny, float[] edge) {
        // NaN means there is no neighbour, so the wall goes down to the back plane.
        float neighbourZ = Float.isNaN(neighbourHeight) ? back : neighbourHeight * PIXEL * 0.5F;
        // A neighbour as tall or taller already covers this step with its own wall, so each height
        // step gets exactly one wall, from the taller column.
        if (neighbourZ >= z) {
            return;
        }
        quads.add(new Quad(new float[]{
                edge[0], edge[1], neighbourZ, edge[2], edge[3], neighbourZ,
                edge[2], edge[3], z, edge[0], edge[1], z
        }, tint(color, shade), nx, ny, 0));
    }

    private static void box(List<Quad> quads, float x0, float y0, float x1, float y1,
                            float back, float front, int color) {
        // Front face first, with normal +Z, then back, x sides, bottom and top, each pre-shaded
        // with its face fraction.
        quads.add(new Quad(new float[]{x0, y0, front, x1, y0, front, x1, y1, front, x0, y1, front}, tint(color, FACE_FRONT), 0, 0, 1));
        quads.add(new Quad(new float[]{x1, y0, back, x0, y0, back, x0, y1, back, x1, y1, back}, tint(color, FACE_SIDE), 0, 0, -1));
        quads.add(new Quad(new float[]{x0, y1, back, x0, y0, back, x0, y0, front, x0, y1, front}, tint(color, FACE_SIDE), -1, 0, 0));
        quads.add(new Quad(new float[]{x1, y0, back, x1, y1, back, x1, y1, front, x1, y0, front}, tint(color, FACE_SIDE), 1, 0, 0));
        quads.add(new Quad(new float[]{x0, y0, back, x1, y0, back, x1, y0, front, x0, y0, front}, tint(color, FACE_BOTTOM), 0, -1, 0));
        quads.add(new Quad(new float[]{x1, y1, back, x0, y1, back, x0, y1, front, x1, y1, front}, tint(color, FACE_TOP), 0, 1, 0));
    }

    private static float neighbour(float[][] heights, int ix, int iy) {
        // The grid is square, so heights.length bounds both axes. Off-grid or empty cells return
        // NaN.
        if (ix < 0 || iy < 0 || ix >= heights.length || iy >= heights.length || heights[ix][iy] == 0) {
            return Float.NaN;
        }
        return heights[ix][iy];
    }

    private static float boundaryDistance(float angle) {
        float best = 360;
        for (WheelLayout.Segment segment : WheelLayout.segments()) {
            // wrapDegrees makes 359° against a start of 1° count as 2°. With no segments the
            // result stays 360.
            float diff = Math.abs(Mth.wrapDegrees(angle - segment.start()));
            best = Math.min(best, diff);
        }
        return best;
    }

    /** Rainbow gradient over a segment with sparse white sparkles. */
    private static int rainbowPixel(WheelLayout.Segment segment, float angle, float distance, int ix, int iy) {
        // The noise byte is 238 or more for about 7% of the 256 values, which gives the sparse
        // white sparkle.
        if (noise(ix * 7 + 3, iy * 5 + 1) > 0.93F) {
            return 0xFFFFFFFF;
        }
        float across = (angle - segment.start()) / segment.size();
        // The gradient is mostly radial, running 0 to 0.85 from the hub edge (3 px) to the rim
        // start (16 px), plus up to 0.15 across the segment.
        return Rarity.rainbow(0.85F * ((distance - HUB) / (RADIUS - RIM - HUB)) + 0.15F * across);
    }

    /** Cheap deterministic per-pixel noise in [0,1]. */
    private static float noise(int x, int y) {
        // int multiplication wraps on overflow in Java, which the hash relies on. Only the low 8
        // bits are kept, divided by 255 to land in [0, 1].
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return ((h ^ (h >>> 16)) & 0xFF) / 255F;
    }

    private static int tint(int argb, float factor) {
        // Each channel is scaled and capped at 255, so factors above 1 saturate. Alpha is carried
        // through unchanged; for example, a 0x80 channel at factor 0.5 becomes 0x40.
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }
}
