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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Arène hiémale. Le sol peut être gelé en glace tassée pendant le combat ; quatre braseros
 *  sont posés autour du centre à l'apparition du boss. */
public class HiemalArena extends BasicArena {

    public static final int RADIUS = 30;
    public static final int BRAZIER_RADIUS = 19;
    public static final int BRAZIER_HEIGHT = 2;
    public static final int BRAZIERS = 4;

    public HiemalArena() {
        super(Realm.HIEMAL, RADIUS);
        spokes = 8;
    }

    @Override protected BlockState floor(int x, int z, double r) {
        BlockState base = super.floor(x, z, r);
        // About one stone floor block in five becomes soil, chosen by (7x + 13z) mod 5. floorMod
        // keeps the pattern regular at negative coordinates, and thaw rebuilds the floor from this
        // same position-only rule.
        return base.is(kit().stone()) && Math.floorMod(x * 7 + z * 13, 5) == 0 ? kit().soil().defaultBlockState() : base;
    }

    @Override protected void decorate(ServerLevel level) {
        RealmBlocks.Kit k = kit();
        // Floor level for this arena. brazierSocles and freeze use the same height, and
        // spawnBraziers sets totems at 103, on the soul soil at y + 2.
        int y = 100;
        // Socles des braseros : piédestal surmonté de sol d'âme
        for (BlockPos socle : brazierSocles()) {
            wideColumn(level, socle.getX(), socle.getZ(), y + 1, y + 2, k.bricks().defaultBlockState(), k.tile().defaultBlockState());
            set(level, socle.getX(), y + 2, socle.getZ(), Blocks.SOUL_SOIL.defaultBlockState());
        }
        // Huit stèles de glace autour de l'arène, de hauteurs alternées
        for (int i = 0; i < 8; i++) {
            // Stelae sit at 22.5° plus multiples of 45°, four blocks outside the arena edge. The
            // braziers, at 45° plus multiples of 90°, therefore fall between them.
            BlockPos base = around(22.5 + i * 45.0, radius + 4, y);
            // Stelae alternate between 8 and 13 blocks above the floor.
            int top = y + 8 + (i % 2) * 5;
            // Each stela is built down to 8 blocks below floor level.
            for (int h = y - 8; h <= top; h++) {
                // The last four layers narrow to the single central column. Below that the stela
                // is 3×3.
                boolean core = h > top - 4;
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                    if (!core || (dx == 0 && dz == 0)) {
                        set(level, base.getX() + dx, h, base.getZ() + dz,
                                h < y + 2 ? k.bricks().defaultBlockState() : Blocks.BLUE_ICE.defaultBlockState());
                    }
                }
            }
            set(level, base.getX(), top + 1, base.getZ(), k.bloom().defaultBlockState());
        }
        // Anneau de glace au centre
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            // This is the edge of the 5×5 square without its four corners: 12 blue ice blocks
            // around the central column.
            if ((Math.abs(dx) == 2 || Math.abs(dz) == 2) && !(Math.abs(dx) == 2 && Math.abs(dz) == 2)) {
                set(level, dx, y, dz, Blocks.BLUE_ICE.defaultBlockState());
            }
        }
    }

    /** Socles des braseros : entre les stèles, sur le cercle intérieur. */
    public List<BlockPos> brazierSocles() {
        List<BlockPos> list = new ArrayList<>();
        for (int i = 0; i < BRAZIERS; i++) list.add(around(45.0 + i * 90.0, BRAZIER_RADIUS, 100));
        return list;
    }

    /** Pose les braseros (idempotent : les totems déjà présents sont retirés avant). */
    public void spawnBraziers(ServerLevel level) {
        // Clearing first keeps repeated calls from stacking totems. It discards every RealmTotem
        // in the arena, not only braziers.
        removeBraziers(level);
        for (BlockPos socle : brazierSocles()) {
            RealmTotem t = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
            // A failed create skips only that socle.
            if (t == null) continue;
            t.setKind(RealmTotem.Kind.BRAZIER);
            t.snapTo(socle.getX() + 0.5, 103.0, socle.getZ() + 0.5, 0f, 0f);
            level.addFreshEntity(t);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, t.getX(), t.getY() + 0.8, t.getZ(),
                    30, 0.4, 0.6, 0.4, 0.05);
        }
        level.playSound(null, 0.5, 102.0, 0.5, SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.HOSTILE, 3.0f, 0.6f);
    }

    private void removeBraziers(ServerLevel level) {
        for (RealmTotem t : Realms.inArena(level, realm, RealmTotem.class)) t.discard();
    }

    public List<RealmTotem> braziers(ServerLevel level) {
        return Realms.inArena(level, realm, RealmTotem.class).stream()
                .filter(t -> t.kind() == RealmTotem.Kind.BRAZIER).toList();
    }

    /** Un brasier allumé à portée de {@code at} ? */
    public boolean nearLitBrazier(ServerLevel level, Vec3 at, double range) {
        for (RealmTotem b : braziers(level)) {
            // Distance is measured from two blocks below the totem, which is y 101 for braziers
            // set by spawnBraziers. The comparison is strict.
            if (b.isActive() && b.position().subtract(0, 2, 0).distanceToSqr(at) < range * range) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- environnement glacé

    /** Gèle le sol dans un disque de rayon {@code r} autour de {@code center} : chaque bloc non
     *  aérien, hors glace, surmonté d'air devient glace tassée. Le centre et le bord de l'arène
     *  sont épargnés. Renvoie le nombre de blocs gelés. */
    public int freeze(ServerLevel level, Vec3 center, double r) {
        int count = 0;
        int y = 100;
        BlockState ice = Blocks.PACKED_ICE.defaultBlockState();
        for (int x = (int) Math.floor(center.x - r); x <= (int) Math.ceil(center.x + r); x++) {
            for (int z = (int) Math.floor(center.z - r); z <= (int) Math.ceil(center.z + r); z++) {
                double dx = x + 0.5 - center.x, dz = z + 0.5 - center.z;
                // A block is inside the disk when its centre is.
                if (dx * dx + dz * dz > r * r) continue;
                // Blocks farther than radius - 1 from the arena centre, and the central column,
                // are never frozen.
                if (x * x + z * z > (radius - 1) * (radius - 1) || (x == 0 && z == 0)) continue;
                BlockPos p = new BlockPos(x, y, z);
                BlockState here = level.getBlockState(p);
                // Air and existing ice are skipped. This leaves the blue ice decoration alone and
                // makes count cover only newly frozen blocks.
                if (here.isAir() || here.is(Blocks.PACKED_ICE) || here.is(Blocks.BLUE_ICE)) continue;
                if (!level.getBlockState(p.above()).isAir()) continue; // décor au-dessus : on ne gèle pas
                set(level, p, ice);
                count++;
            }
        }
        return count;
    }

    /** Dégivre toute l'arène : packed_ice → sol de l'arène (la glace bleue du décor reste en place). */
    public int thaw(ServerLevel level) {
        int count = 0;
        int y = 100;
        // This scans the whole square, corners included. Any packed ice at floor level becomes
        // floor(x, z, r) for that position.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos p = new BlockPos(x, y, z);
                if (level.getBlockState(p).is(Blocks.PACKED_ICE)) {
                    set(level, p, floor(x, z, Math.sqrt(x * x + z * z)));
                    count++;
                }
            }
        }
        return count;
    }

    @Override public void onBossSpawned(ServerLevel level, RealmBoss boss) {
        // Thawing before placing the braziers clears ice left over from an earlier fight.
        thaw(level);
        spawnBraziers(level);
    }

    @Override public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        thaw(level);
        removeBraziers(level);
    }
}
