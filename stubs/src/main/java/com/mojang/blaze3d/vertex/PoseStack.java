// Stand-in for Minecraft's PoseStack: plain state for the mod's code, not the game.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(last().pose)));
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        last().pose.translate(x, y, z);
    }

    public void translate(Vec3 offset) {
        translate((float) offset.x, (float) offset.y, (float) offset.z);
    }

    public void scale(float x, float y, float z) {
        last().pose.scale(x, y, z);
    }

    public void rotateDegrees(Axis axis, float degrees) {
        last().rotate(axis.rotationDegrees(degrees));
    }

    /**
     * Holds only the position matrix; Minecraft's Pose also keeps a normal matrix that rotations
     * and scales update.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public void rotate(Quaternionf rotation) {
            pose.rotate(rotation);
        }
    }
}
