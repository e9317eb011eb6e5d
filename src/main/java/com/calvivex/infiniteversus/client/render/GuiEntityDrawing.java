package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.entity.VersusMonster;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Direct 2D entity rendering helper for GUI screens. */
public final class GuiEntityDrawing {
    /**
     * Multiply degrees by this to get the radians JOML rotations expect.
     */
    private static final float DEG_TO_RAD = (float) Math.PI / 180.0f;

    private GuiEntityDrawing() {}

    /**
     * Draws a living entity facing the viewer.
     *
     * @param graphics GUI graphics extractor.
     * @param entity model to draw.
     * @param x0 left edge of the drawing frame in GUI pixels.
     * @param y0 top edge of the drawing frame in GUI pixels.
     * @param x1 right edge of the drawing frame in GUI pixels.
     * @param y1 bottom edge of the drawing frame in GUI pixels.
     * @param yaw degrees to add to the normal face-forward pose.
     */
    public static void draw(GuiGraphicsExtractor graphics, LivingEntity entity,
            int x0, int y0, int x1, int y1, float yaw) {
        // Normal, non-silhouette drawing.
        draw(graphics, entity, x0, y0, x1, y1, yaw, false);
    }

    /** Like {@link #draw}; when {@code silhouette} is true, draws the entity as a silhouette. */
    public static void draw(GuiGraphicsExtractor graphics, LivingEntity entity,
            int x0, int y0, int x1, int y1, float yaw, boolean silhouette) {
        Minecraft minecraft = Minecraft.getInstance();
        // Strip the world-only shadow, outline and name tag inputs from the render state before submitting.
        EntityRenderState state = minecraft.getEntityRenderDispatcher()
                .extractEntity(entity, 1.0f);
        state.shadowPieces.clear();
        state.outlineColor = 0;
        state.nameTag = null;
        if (silhouette) {
            // Invisible, but still visible to the player, so the model is drawn in its see-through
            // form rather than skipped.
            state.isInvisible = true;
            if (state instanceof LivingEntityRenderState living) {
                living.isInvisibleToPlayer = false;
            }
        }
        if (state instanceof LivingEntityRenderState living) {
            // A body yaw of 180 turns the model to face the screen, and yaw is added on top. Head
            // yaw and pitch are zeroed so the head lines up with the body.
            living.bodyRot = 180.0f + yaw;
            living.yRot = 0.0f;
            living.xRot = 0.0f;
        }
        float targetSize = entity instanceof VersusMonster versusMonster
                ? versusMonster.guiSize()
                : Math.max(entity.getBbHeight(), entity.getBbWidth());
        // The model fills 82% of the frame height. For example, a 100 px frame and size 2 give 41
        // px per block. The 0.5 floor stops tiny entities being blown up.
        float scale = ((y1 - y0) * 0.82f) / Math.max(targetSize, 0.5f);
        // Tilts the model 8 degrees about X.
        Quaternionf orientation = new Quaternionf().rotateX(-8.0f * DEG_TO_RAD);
        // The half-turn about Z flips the model upright in the GUI's downward Y axis.
        Quaternionf cameraOrientation = new Quaternionf()
                .rotateZ((float) Math.PI)
                .mul(orientation);
        // Pivoting at half the bounding-box height centers the entity vertically in the frame.
        graphics.entity(state, scale, new Vector3f(0, entity.getBbHeight() / 2.0f, 0),
                cameraOrientation, orientation, x0, y0, x1, y1);
    }
}
