/*
 * Builds the mirror realm's arena at floor level 100. floor checkerboards soil into stone cells,
 * and decorate raises six glass-paned frames on a circle at MIRROR_ANGLES. spawnMirrors first
 * clears earlier totems, then places switched-off mirror totems just inside each frame. Defeating
 * the boss removes the arena's totems.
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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Arène des miroirs. Six cadres de miroir entourent le centre ; des totems miroirs, éteints,
 *  y sont posés devant eux. */
public class MirrorArena extends BasicArena {

    public static final int RADIUS = 30;
    /**
     * Frame centres sit 20 blocks from the arena centre, while totem spots use 17.5.
     */
    public static final int MIRROR_RADIUS = 20;
    /** Angles des miroirs (90° et 270° restent libres). */
    public static final double[] MIRROR_ANGLES = { 0, 45, 135, 180, 225, 315 };
    /**
     * Each frame samples s from -2.5 to 2.5 along its tangent, and samples with |s| above 1.75
     * form the edge columns.
     */
    public static final int HALF_WIDTH = 2;
    public static final int HEIGHT = 7;

    public MirrorArena() {
        super(Realm.MIRROR, RADIUS);
        spokes = 6;
    }

    @Override protected BlockState floor(int x, int z, double r) {
        BlockState base = super.floor(x, z, r);
        // Stone cells with an even x + z become soil, so (1,1) turns to soil and (1,2) stays
        // stone.
        return base.is(kit().stone()) && Math.floorMod(x + z, 2) == 0 ? kit().soil().defaultBlockState() : base;
    }

    @Override protected void decorate(ServerLevel level) {
        RealmBlocks.Kit k = kit();
        int y = 100;
        BlockState wall = k.bricks().defaultBlockState();
        BlockState trim = k.tile().defaultBlockState();
        BlockState bloom = k.bloom().defaultBlockState();
        BlockState pane = Blocks.STAINED_GLASS.white().defaultBlockState();
        for (double deg : MIRROR_ANGLES) {
            double rad = Math.toRadians(deg);
            Vec3 c = new Vec3(Math.cos(rad) * MIRROR_RADIUS, 0, Math.sin(rad) * MIRROR_RADIUS);
            // The tangent is perpendicular to the radius, so each frame faces the centre.
            Vec3 t = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
            // Quarter-block steps keep the rounded cells free of gaps at diagonal angles, and
            // cells hit more than once are rewritten.
            for (double s = -HALF_WIDTH - 0.5; s <= HALF_WIDTH + 0.5; s += 0.25) {
                Vec3 p = c.add(t.scale(s));
                int px = (int) Math.round(p.x), pz = (int) Math.round(p.z);
                boolean edge = Math.abs(s) > HALF_WIDTH - 0.25;
                for (int h = 1; h <= HEIGHT; h++) {
                    boolean top = h == HEIGHT;
                    // Edge columns get bloom on top and bricks below. Inner columns get glass on
                    // rows 2 to 6 and bricks on rows 1 and 7.
                    BlockState st = edge && top ? bloom : !edge && !top && h != 1 ? pane : wall;
                    set(level, px, y + h, pz, st);
                }
                set(level, px, y, pz, trim);
            }
        }
    }

    /** Les six emplacements de totem, devant les miroirs. */
    public List<BlockPos> mirrorSpots() {
        List<BlockPos> list = new ArrayList<>();
        for (double deg : MIRROR_ANGLES) list.add(around(deg, 17.5, 101));
        return list;
    }

    /** Pose les miroirs éteints. Idempotent. */
    public List<RealmTotem> spawnMirrors(ServerLevel level) {
        // Clearing first stops repeated calls from stacking totems.
        removeMirrors(level);
        List<RealmTotem> mirrors = new ArrayList<>();
        for (BlockPos spot : mirrorSpots()) {
            RealmTotem t = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
            // A failed create is skipped, so the returned list may hold fewer than six totems.
            if (t == null) continue;
            t.setKind(RealmTotem.Kind.MIRROR);
            t.setActive(false);
            // atan2(-x, z) turns the totem away from the centre: a spot at x=17, z=0 gives -90°,
            // which in Minecraft faces +x, toward its frame.
            float yaw = (float) Math.toDegrees(Math.atan2(-spot.getX(), spot.getZ()));
            t.snapTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, yaw, 0f);
            level.addFreshEntity(t);
            level.sendParticles(ParticleTypes.END_ROD, t.getX(), t.getY() + 0.8, t.getZ(),
                    20, 0.4, 0.6, 0.4, 0.05);
            mirrors.add(t);
        }
        // Plays once above the centre, even if no totem was created.
        level.playSound(null, 0.5, 102.0, 0.5, SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.HOSTILE, 3.0f, 0.6f);
        return mirrors;
    }

    /** Retire les totems posés dans l'arène (début/fin). */
    private void removeMirrors(ServerLevel level) {
        // Discards every RealmTotem in this realm's arena, whatever its kind.
        for (RealmTotem t : Realms.inArena(level, realm, RealmTotem.class)) t.discard();
    }

    @Override public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        removeMirrors(level);
    }
}
