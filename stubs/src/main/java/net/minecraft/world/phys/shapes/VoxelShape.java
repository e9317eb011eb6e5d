// Stand-in for Minecraft's VoxelShape: plain state for the mod's code, not the game.
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** Where the segment first enters this shape placed at pos, on the face nearest that point; null when it misses. */
    public @Nullable BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        @Nullable BlockHitResult nearest = null;
        for (AABB box : boxes) {
            AABB placed = box.move(pos.getX(), pos.getY(), pos.getZ());
            Optional<Vec3> hit = placed.clip(from, to);
            if (hit.isEmpty() || nearest != null && from.distanceToSqr(hit.get()) >= from.distanceToSqr(nearest.getLocation())) continue;
            Vec3 at = hit.get();
            double[] gaps = {at.y - placed.minY, placed.maxY - at.y, at.z - placed.minZ, placed.maxZ - at.z, at.x - placed.minX, placed.maxX - at.x};
            int face = 0;
            for (int i = 1; i < gaps.length; i++) {
                if (gaps[i] < gaps[face]) face = i;
            }
            nearest = new BlockHitResult(at, Direction.values()[face], pos, false);
        }
        return nearest;
    }
}
