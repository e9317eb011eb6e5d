/*
 * Builds the Worldtree realm arena on top of BasicArena and ties its fruit totems to the boss
 * fight. floor() mixes soil clumps into the stone floor and decorate() adds eight branches and
 * four root columns at base height 100. fruitRoots() computes the column positions from the
 * constants each time it is called, so decoration and fruit spawning always agree on where the
 * roots are. The boss hooks drive the fruits: spawning the boss replaces them and defeating it
 * removes them.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.entity.realm.RealmTotem;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Worldtree arena: a stone floor with rooted soil, eight branches, and a ring of
 * {@value #FRUITS} root columns with leafy canopies where the fruit totems spawn.
 */
public class WorldtreeArena extends BasicArena {

    public static final int RADIUS = 30;
    public static final int FRUITS = 4;
    public static final int FRUIT_RADIUS = 19;
    public static final int FRUIT_HEIGHT = 9;

    /**
     * The spokes field is set after the super call, so it overrides whatever BasicArena's
     * constructor assigned.
     */
    public WorldtreeArena() { super(Realm.WORLDTREE, RADIUS); spokes = 8; }

    @Override
    protected BlockState floor(int x, int z, double d) {
        BlockState base = super.floor(x, z, d);
        // Rooted soil: scatter dirt/mud clumps into the stone floor.
        if (base.is(kit().stone()) && Math.floorMod(x * 31 + z * 17 + x * z % 7, 5) == 0) {
            return kit().soil().defaultBlockState();
        }
        return base;
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit kit = kit();
        int y = 100;
        BlockState sapling = kit.stone().defaultBlockState();
        BlockState moss = kit.soil().defaultBlockState();
        BlockState leaves = Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState()
                .setValue(LeavesBlock.PERSISTENT, true);

        // Eight branches reaching out from the center.
        for (int s = 0; s < 8; s++) {
            // The branches start at 22.5 degrees and step by 45, giving 22.5, 67.5 and so on up to
            // 337.5.
            double ang = 22.5 + s * 45;
            // The loop covers radius 5 to 13 in half-block steps (17 samples). Samples past radius
            // 11 place soil instead of stone, which gives each branch a mossy tip.
            for (double r = 5; r <= 13; r += 0.5) {
                BlockPos p = around(ang, r, y + 1);
                set(level, p, r > 11 ? moss : sapling);
            }
        }

        // The roots: grounded columns at the fruit positions.
        for (BlockPos p : fruitRoots()) {
            // The column runs from y 101 to 109, one block below where spawnFruits puts the fruit
            // at y 110.
            wideColumn(level, p.getX(), p.getZ(), y + 1, y + FRUIT_HEIGHT, sapling, kit.tile().defaultBlockState());
            // A little canopy ring near the column top.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Only the outer border of the 5x5 square passes this test. The layer at y 107
                    // gets all 16 border cells.
                    if (Math.abs(dx) == 2 || Math.abs(dz) == 2) {
                        // The layer at y 108 skips the four corners and gets 12 cells, which
                        // rounds the canopy's top.
                        if (Math.abs(dx) != 2 || Math.abs(dz) != 2) {
                            set(level, p.getX() + dx, y + FRUIT_HEIGHT - 1, p.getZ() + dz, leaves);
                        }
                        set(level, p.getX() + dx, y + FRUIT_HEIGHT - 2, p.getZ() + dz, leaves);
                    }
                }
            }
            // Small buttress roots around the column base.
            for (int bi = 0; bi < 4; bi++) {
                // bi 0 to 3 map to the offsets (2,0), (-2,0), (0,2) and (0,-2), one buttress on
                // each side.
                int dx = bi == 0 ? 2 : bi == 1 ? -2 : 0;
                int dz = bi == 2 ? 2 : bi == 3 ? -2 : 0;
                set(level, p.getX() + dx, y + 1, p.getZ() + dz, sapling);
                set(level, p.getX() + dx, y + 2, p.getZ() + dz, moss);
            }
        }

    }

    /** The root column positions where fruits spawn. */
    public List<BlockPos> fruitRoots() {
        List<BlockPos> result = new ArrayList<>();
        for (int i = 0; i < FRUITS; i++) {
            // The roots sit at angles 45, 135, 225 and 315, radius 19, height 100.
            result.add(around(45.0 + i * 90.0, FRUIT_RADIUS, 100));
        }
        return result;
    }

    /** Replaces any existing fruits with a fresh one above each root column. */
    public void spawnFruits(ServerLevel level) {
        // Clearing first means repeated calls never stack a second totem on a root.
        removeFruits(level);
        for (BlockPos root : fruitRoots()) {
            RealmTotem fruit = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
            // A null result skips only that root; the others still spawn.
            if (fruit == null) continue;
            fruit.setKind(RealmTotem.Kind.FRUIT);
            // Adding 0.5 centres the fruit on the block column.
            fruit.snapTo(root.getX() + 0.5, 110.0, root.getZ() + 0.5, 0f, 0f);
            level.addFreshEntity(fruit);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, fruit.getX(), fruit.getY() + 0.5,
                    fruit.getZ(), 30, 0.5, 0.5, 0.5, 0.05);
        }
        level.playSound(null, 0.5, 102.0, 0.5, SoundEvents.AZALEA_LEAVES_PLACE, SoundSource.HOSTILE, 3f, 0.6f);
    }

    private void removeFruits(ServerLevel level) {
        // The loop discards every RealmTotem that the lookup returns, whatever its kind, not only
        // FRUIT ones.
        for (RealmTotem fruit : Realms.inArena(level, realm, RealmTotem.class)) {
            fruit.discard();
        }
    }

    @Override
    public void onBossSpawned(ServerLevel level, RealmBoss boss) {
        spawnFruits(level);
    }

    @Override
    public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        removeFruits(level);
    }
}
