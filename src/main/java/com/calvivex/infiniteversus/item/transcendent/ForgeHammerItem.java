package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * Hammer that also breaks the ring of blocks around each block its holder mines, and sets struck
 * targets alight.
 */
public class ForgeHammerItem extends TranscendentItem {
    /** Re-entry guard so {@link #mineAround} breaking blocks doesn't recurse. */
    private static boolean breaking;

    public ForgeHammerItem(Properties properties) {
        super(Realm.FORGE, properties);
    }

    public static void init() {
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // Runs only on the server, with the hammer in the main hand and the player not
            // sneaking. The guard matters because each destroyBlock inside mineAround fires this
            // same event again.
            if (!breaking
                    && level instanceof ServerLevel sl
                    && player instanceof ServerPlayer sp
                    && player.getMainHandItem().getItem() instanceof ForgeHammerItem
                    && !player.isShiftKeyDown()) {
                mineAround(sl, sp, pos, state);
            }
        });
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        // Sets the target on fire for 5 seconds.
        target.igniteForTicks(100);
        if (target.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 12, 0.3, 0.4, 0.3, 0.05);
        }
    }

    /**
     * The eight blocks around {@code center} in the plane perpendicular to the face the player
     * is looking at — a 3x3 area with the centre excluded.
     */
    public static List<BlockPos> around(Player player, BlockPos center) {
        Direction face = Direction.UP;
        // The ray reaches one block past interaction range and is tested against a full cube at
        // center, since the mined block is already gone. If it misses, the face stays UP and the
        // ring lies flat.
        var eye = player.getEyePosition();
        BlockHitResult hit = Shapes.block().clip(eye,
            eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange() + 1)), center);
        if (hit != null && hit.getType() == HitResult.Type.BLOCK) {
            face = hit.getDirection();
        }
        List<BlockPos> positions = new ArrayList<>();
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                if (a == 0 && b == 0) continue;
                // The two loop values fill the two axes other than the face's axis. For example, a
                // face on the X axis with a=-1, b=1 gives center.offset(0, -1, 1).
                positions.add(switch (face.getAxis()) {
                    case X -> center.offset(0, a, b);
                    case Y -> center.offset(a, 0, b);
                    case Z -> center.offset(a, b, 0);
                });
            }
        }
        return positions;
    }

    /** Breaks the blocks around {@link #around}, as the player.
     *  Returns the number of blocks broken. */
    public static int mineAround(ServerLevel level, ServerPlayer player, BlockPos center, BlockState broken) {
        // Neighbours more than 1.5 harder than the mined block are skipped. After mining stone
        // (1.5), blocks up to 3.0 break. A negative speed marks an unbreakable block.
        float hardness = broken.getDestroySpeed(level, center);
        ItemStack hammer = player.getMainHandItem();
        int count = 0;
        // The flag is static, so it is shared by every player and level. The finally resets it
        // even if a break throws, which keeps later mining able to chain.
        breaking = true;
        try {
            for (BlockPos pos : around(player, center)) {
                BlockState state = level.getBlockState(pos);
                float speed = state.getDestroySpeed(level, pos);
                if (state.isAir() || speed < 0 || speed > hardness + 1.5F) continue;
                if (!hammer.isCorrectToolForDrops(state)) continue;
                // Breaks as the player, so only breaks that return true are counted.
                if (player.gameMode.destroyBlock(pos)) count++;
            }
        } finally {
            breaking = false;
        }
        return count;
    }
}
