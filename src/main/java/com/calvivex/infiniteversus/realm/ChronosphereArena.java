/*
 * Builds the Chronosphere realm's arena on top of BasicArena. floor() swaps in gold marks near the
 * rim along the spokes. decorate() raises four pylon pillars and eight end-rod pillars. The boss
 * hooks tie hourglass totems to the fight: onBossSpawned calls spawnPylons, which clears old
 * totems and then sets one on each position from pylonPillars, and onBossDefeated discards them
 * again. decorate() and spawnPylons read the same four positions at y 100, so the totems land on
 * the pillars built there.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.entity.realm.RealmTotem;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Chronosphere: gold marks on the spokes near the floor's edge, four pylon pillars that carry hourglass
 * totems while the boss is alive, and end-rod topped pillars around the arena.
 */
public class ChronosphereArena extends BasicArena {
    public static final int RADIUS = 28;
    public static final int PYLON_RADIUS = 20, PYLON_HEIGHT = 3;

    public ChronosphereArena() {
        super(Realm.CHRONOSPHERE, RADIUS);
        this.spokes = 12;
    }

    @Override
    protected BlockState floor(int lx, int lz, double r) {
        // Only cells in a band between radius - 4.5 and radius - 1.0 from the center, and within
        // 0.6 of a spoke by spokeDistance, can turn gold. Everything else falls through to the
        // base floor.
        if (r > radius - 4.5 && r < radius - 1.0 && spokeDistance(Math.toDegrees(Math.atan2(lz, lx)), r) < 0.6) {
            double deg = Math.toDegrees(Math.atan2(lz, lx));
            // Rounds the angle to a 30-degree step and marks every third step. floorMod keeps
            // negative atan2 angles in range: -90 degrees gives round(-3) = -3 and floorMod 0, so
            // it is marked, while 30 degrees gives 1 and is not.
            boolean lap = Math.floorMod(Math.round(deg / 30.0), 3) == 0;
            // Marked spokes are gold across the whole band, the others only beyond radius - 3.0.
            if (lap || r > radius - 3.0) return Blocks.GOLD_BLOCK.defaultBlockState();
        }
        return super.floor(lx, lz, r);
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit kit = kit();
        int py = 100;
        for (BlockPos c : pylonPillars()) {
            // Pylon pillars run from py + 1 to py + 3, and the gold cap at py + 3 = 103 has its
            // top face at 104, where spawnPylons puts each totem.
            wideColumn(level, c.getX(), c.getZ(), py + 1, py + 3, kit.bricks().defaultBlockState(), kit.tile().defaultBlockState());
            set(level, c.getX(), py + 3, c.getZ(), Blocks.GOLD_BLOCK.defaultBlockState());
        }
        BlockState rod = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.UP);
        for (int i = 0; i < 8; i++) {
            // Eight pillars stand outside the floor at radius + 4, offset 22.5 degrees so they
            // fall between the 45-degree pylon directions.
            BlockPos base = around(22.5 + i * 45.0, radius + 4, py);
            // Heights alternate: even i tops out at py + 6, odd i at py + 10.
            int h = py + 6 + (i % 2) * 4;
            pillar(level, base.getX(), base.getZ(), py - 8, h, kit.bricks().defaultBlockState());
            set(level, base.getX(), h - 2, base.getZ(), Blocks.GOLD_BLOCK.defaultBlockState());
            set(level, base.getX(), h + 1, base.getZ(), kit.tile().defaultBlockState());
            set(level, base.getX(), h + 2, base.getZ(), rod);
        }
    }

    public List<BlockPos> pylonPillars() {
        List<BlockPos> pillars = new ArrayList<>();
        for (int i = 0; i < 4; i++) pillars.add(around(45.0 + i * 90.0, PYLON_RADIUS, 100));
        return pillars;
    }

    public void spawnPylons(ServerLevel level) {
        // Clears existing totems first, so a repeated call leaves one per pillar instead of
        // stacking them.
        removePylons(level);
        for (BlockPos p : pylonPillars()) {
            RealmTotem t = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
            // A failed create skips only that pillar; the others still spawn.
            if (t == null) continue;
            t.setKind(RealmTotem.Kind.HOURGLASS);
            // Adding 0.5 centers the totem on its pillar block, and y 104.0 is the top of the gold
            // cap.
            t.snapTo(p.getX() + 0.5, 104.0, p.getZ() + 0.5, 0, 0);
            level.addFreshEntity(t);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, t.getX(), t.getY() + 0.8, t.getZ(), 30, 0.4, 0.6, 0.4, 0.1);
        }
        // A null player sends the sound to every nearby player, played from the arena's center
        // column.
        level.playSound(null, 0.5, 102.0, 0.5,
            SoundEvents.BEACON_ACTIVATE, SoundSource.HOSTILE, 3, 0.7f);
    }

    private void removePylons(ServerLevel level) {
        // Discards every RealmTotem that Realms.inArena returns for this realm, whatever its kind.
        for (RealmTotem t : Realms.inArena(level, realm, RealmTotem.class)) t.discard();
    }

    @Override
    public void onBossSpawned(ServerLevel level, RealmBoss boss) {
        spawnPylons(level);
    }

    @Override
    public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        removePylons(level);
    }
}
