/*
 * Finds the nearest spin wheel whose face the camera ray crosses, for use in place of the normal
 * block hit. Each wheel face is treated as a vertical plane through a point 2.125 blocks above the
 * block's bottom centre, facing along the block's FACING direction, and a hit counts only within
 * 1.25 blocks of that point. The result is null when no wheel is hit closer than both the reach
 * and the current hit.
 */
package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.wheel.SpinWheelBlock;
import com.calvivex.infiniteversus.wheel.SpinWheelBlockEntity;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Client-side picking of spin wheels: intersects the view ray with the face plane of nearby wheels,
 *  within block reach and before the current hit. */
public final class WheelPicking {

    private WheelPicking() {
    }

    public static @Nullable BlockHitResult pick(LocalPlayer player, Entity camera, float partialTicks, HitResult current) {
        Vec3 eye = camera.getEyePosition(partialTicks);
        Vec3 look = camera.getViewVector(partialTicks);
        // best starts at reach, shrinks to the current hit distance so wheels behind a targeted
        // block are ignored, and then shrinks to each accepted wheel hit so the nearest wheel
        // wins.
        double best = player.blockInteractionRange();
        if (current.getType() != HitResult.Type.MISS) {
            best = Math.min(best, current.getLocation().distanceTo(eye));
        }

        // Reach plus the face's height offset plus the hit radius bounds where a reachable wheel
        // block can be. Example: best 4.5 gives radius 7.875, so for eye x 10 chunk columns 0 to 1
        // are scanned.
        double radius = best + 2.125D + 1.25D;
        BlockHitResult picked = null;
        for (int chunkX = SectionPos.blockToSectionCoord(eye.x - radius);
                chunkX <= SectionPos.blockToSectionCoord(eye.x + radius); chunkX++) {
            for (int chunkZ = SectionPos.blockToSectionCoord(eye.z - radius);
                    chunkZ <= SectionPos.blockToSectionCoord(eye.z + radius); chunkZ++) {
                // getChunkNow returns null for chunks not loaded on the client, which are skipped.
                LevelChunk chunk = player.level().getChunkSource().getChunkNow(chunkX, chunkZ);
                if (chunk == null) continue;
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    if (!(entity instanceof SpinWheelBlockEntity)) continue;
                    BlockState state = entity.getBlockState();
                    if (!state.hasProperty(SpinWheelBlock.FACING)) continue;
                    BlockPos pos = entity.getBlockPos();
                    Direction facing = state.getValue(SpinWheelBlock.FACING);
                    Vec3 center = Vec3.atBottomCenterOf(pos).add(0.0D, 2.125D, 0.0D);
                    Vec3 normal = new Vec3(facing.getStepX(), 0.0D, facing.getStepZ());
                    double denominator = look.dot(normal);
                    // Skip views nearly parallel to the wheel face.
                    if (Math.abs(denominator) < 1.0E-4D) continue;
                    // Ray–plane intersection t = ((center − eye)·n) / (look·n); with unit vectors
                    // t is in blocks. Example: eye 3 blocks out along n looking straight back
                    // gives (−3)/(−1) = 3.
                    double distance = center.subtract(eye).dot(normal) / denominator;
                    // t ≤ 0 means the face is behind the eye; t ≥ best means it is past reach, the
                    // current hit or an earlier wheel.
                    if (distance <= 0.0D || distance >= best) continue;
                    Vec3 hit = eye.add(look.scale(distance));
                    // Accept hits within 1.25 blocks of the wheel center.
                    if (hit.distanceToSqr(center) > 1.25D * 1.25D) continue;
                    best = distance;
                    // The hit can be up to 3.375 blocks above the wheel block, so it is clamped
                    // into that block's unit cube to give a location inside pos.
                    Vec3 inside = new Vec3(
                            Mth.clamp(hit.x, pos.getX(), pos.getX() + 1.0D),
                            Mth.clamp(hit.y, pos.getY(), pos.getY() + 1.0D),
                            Mth.clamp(hit.z, pos.getZ(), pos.getZ() + 1.0D));
                    picked = new BlockHitResult(inside, facing, pos, false);
                }
            }
        }
        return picked;
    }
}
