/*
 * Builds the Forge realm's arena on BasicArena. channel() defines two ring bands cut by a cross of
 * walkways, floor() lays magma in them, and flood() later switches each ring between lava and
 * magma. decorate() adds four bellows pillars, eight campfire-topped columns outside the floor,
 * and four anvils at the center. When the boss spawns, both rings are reset to magma and
 * spawnBellows places a bellows totem on each bellows pillar. On defeat, the rings are reset again
 * and the totems are discarded.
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
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Forge: two concentric ring channels that can be flooded with lava, smoking pillars around the arena,
 * anvils around the center, and bellows totems spawned while the boss is alive.
 */
public class ForgeArena extends BasicArena {
    public static final int RADIUS = 30;
    public static final double INNER_CHANNEL = 12, OUTER_CHANNEL = 20, CHANNEL_HALF_WIDTH = 1.0;
    public static final int BELLOWS_RADIUS = 25, BELLOWS_HEIGHT = 3;

    public ForgeArena() {
        super(Realm.FORGE, RADIUS);
        this.spokes = 8;
    }

    /** 0 = no channel (including the walkways along both axes), 1 = inner ring channel, 2 = outer ring channel. */
    public static int channel(int lx, int lz) {
        // Any cell within one block of either axis is walkway, leaving four 3-wide gaps through
        // both rings; for example (1, 12) returns 0.
        if (Math.abs(lx) <= 1 || Math.abs(lz) <= 1) return 0;
        double r = Math.sqrt(lx * lx + lz * lz);
        // A ring is the open band within CHANNEL_HALF_WIDTH of its radius, so r in (11, 13) is
        // inner and r in (19, 21) is outer. (8, 9) has r of about 12.04 and returns 1, and (14,
        // 14) has r of about 19.8 and returns 2.
        if (Math.abs(r - INNER_CHANNEL) < CHANNEL_HALF_WIDTH) return 1;
        if (Math.abs(r - OUTER_CHANNEL) < CHANNEL_HALF_WIDTH) return 2;
        return 0;
    }

    @Override
    protected BlockState floor(int lx, int lz, double r) {
        // Channels start as magma, the same crust that flood() writes into an unflooded ring.
        return channel(lx, lz) > 0 ? Blocks.MAGMA_BLOCK.defaultBlockState() : super.floor(lx, lz, r);
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit kit = kit();
        int py = 100;
        for (BlockPos p : bellowsPillars()) {
            // Same layout as the Chronosphere pylons, capped with magma at py + 3 = 103, so
            // spawnBellows's totems at y 104 sit on top.
            wideColumn(level, p.getX(), p.getZ(), py + 1, py + 3, kit.bricks().defaultBlockState(), kit.tile().defaultBlockState());
            set(level, p.getX(), py + 3, p.getZ(), Blocks.MAGMA_BLOCK.defaultBlockState());
        }
        BlockState smoke = Blocks.CAMPFIRE.defaultBlockState()
            .setValue(CampfireBlock.SIGNAL_FIRE, true);
        for (int i = 0; i < 8; i++) {
            BlockPos base = around(22.5 + i * 45.0, radius + 4, py);
            // Heights alternate: even i ends at py + 7, odd i at py + 11, and each column starts
            // at py - 10.
            int h = py + 7 + (i % 2) * 4;
            wideColumn(level, base.getX(), base.getZ(), py - 10, h, kit.bricks().defaultBlockState(), kit.bricks().defaultBlockState());
            set(level, base.getX(), h - 3, base.getZ(), kit.tile().defaultBlockState());
            set(level, base.getX(), h + 1, base.getZ(), smoke);
        }
        // anvils on the four corners of a 5x5 square around the center
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                if (Math.abs(dx) == 2 && Math.abs(dz) == 2)
                    set(level, dx, py + 1, dz, Blocks.ANVIL.defaultBlockState());
    }

    public List<BlockPos> bellowsPillars() {
        List<BlockPos> pillars = new ArrayList<>();
        for (int i = 0; i < 4; i++) pillars.add(around(45.0 + i * 90.0, BELLOWS_RADIUS, 100));
        return pillars;
    }

    public void spawnBellows(ServerLevel level) {
        // Removes old totems first, so repeated calls leave one per pillar.
        removeBellows(level);
        for (BlockPos p : bellowsPillars()) {
            RealmTotem t = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
            // A failed create skips only that pillar.
            if (t == null) continue;
            t.setKind(RealmTotem.Kind.BELLOWS);
            t.snapTo(p.getX() + 0.5, 104.0, p.getZ() + 0.5, 0, 0);
            level.addFreshEntity(t);
            level.sendParticles(ParticleTypes.FLAME, t.getX(), t.getY() + 0.8, t.getZ(), 30, 0.4, 0.6, 0.4, 0.05);
        }
        level.playSound(null, 0.5, 102.0, 0.5,
            SoundEvents.BLAZE_AMBIENT, SoundSource.HOSTILE, 3, 0.5f);
    }

    private void removeBellows(ServerLevel level) {
        // Discards every RealmTotem that Realms.inArena returns for this realm.
        for (RealmTotem t : Realms.inArena(level, realm, RealmTotem.class)) t.discard();
    }

    /** Fill/drain rings: channels <= {@code floodedRings} hold lava, the rest hold magma crust. */
    public void flood(ServerLevel level, int floodedRings) {
        int py = 100;
        BlockState lava = Blocks.LAVA.defaultBlockState(), crust = Blocks.MAGMA_BLOCK.defaultBlockState();
        // Scans the whole square of side 2 * radius + 1 and lets channel() pick ring cells, using
        // lx and lz directly as block x and z at y = py.
        for (int lx = -radius; lx <= radius; lx++) {
            for (int lz = -radius; lz <= radius; lz++) {
                int ch = channel(lx, lz);
                if (ch == 0) continue;
                // floodedRings 0 crusts both rings, 1 floods only the inner ring, and 2 or more
                // floods both.
                BlockState fill = ch <= floodedRings ? lava : crust;
                BlockPos at = new BlockPos(lx, py, lz);
                // Cells that already hold the target are skipped, so a repeated call changes
                // nothing and only newly placed lava emits particles. The == test matches because
                // both sides are default block states.
                if (level.getBlockState(at) == fill) continue;
                set(level, at, fill);
                // About one in six newly placed lava cells puffs lava particles.
                if (fill == lava && level.getRandom().nextInt(6) == 0)
                    level.sendParticles(ParticleTypes.LAVA, lx + 0.5, py + 1.0, lz + 0.5,
                        2, 0.2, 0.1, 0.2, 0);
            }
        }
        // The sound plays only when some ring is to be lava, so a full drain is silent.
        if (floodedRings > 0)
            level.playSound(null, 0.5, py + 1.0, 0.5,
                SoundEvents.LAVA_AMBIENT, SoundSource.HOSTILE, 4, 0.6f);
    }

    @Override
    public void onBossSpawned(ServerLevel level, RealmBoss boss) {
        // Starts the fight with both rings crusted over before the bellows appear.
        flood(level, 0);
        spawnBellows(level);
    }

    @Override
    public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        // Crusts both rings over again and clears the totems once the boss is defeated.
        flood(level, 0);
        removeBellows(level);
    }
}
