package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.entity.realm.RealmTotem;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Arène de la nécropole. Six statues ceinturent la cour, et des urnes peuvent y être posées
 *  pendant le combat. */
public class NecropolisArena extends BasicArena {

    public static final int RADIUS = 30;
    /** Six statues, autour de l'arène. */
    public static final int STATUES = 6;
    public static final int STATUE_HEIGHT = 17;
    /** Plage radiale où les urnes se posent (rayon depuis le centre). */
    public static final double URN_MIN = 8, URN_MAX = 22;

    public NecropolisArena() {
        super(Realm.NECROPOLIS, RADIUS);
        spokes = 6;
    }

    @Override protected BlockState floor(int x, int z, double r) {
        BlockState base = super.floor(x, z, r);
        // About one stone block in seven becomes soil, chosen by (5x + 11z) mod 7.
        return base.is(kit().stone()) && Math.floorMod(x * 5 + z * 11, 7) == 0 ? kit().soil().defaultBlockState() : base;
    }

    @Override protected void decorate(ServerLevel level) {
        RealmBlocks.Kit k = kit();
        int y = 100;
        // Six statues ceinturant la cour (à l'extérieur de l'arène)
        for (int i = 0; i < STATUES; i++) {
            // Statues stand at 30° plus multiples of 60°, five blocks beyond the arena radius.
            statue(level, 30 + i * 60.0, radius + 5, y);
        }
        // Couronne de tombes : pierres dressées près du bord
        for (int i = 0; i < 36; i++) {
            // Angles run 5°, 15°, … 355°.
            double deg = i * 10.0 + 5;
            // Only 85° and 95° lie within 12° of 90°, so 34 stones are placed.
            if (Math.abs(deg - 90) < 12) continue; // allée laissée libre
            BlockPos t = around(deg, radius - 2.5, y + 1);
            set(level, t, k.stone().defaultBlockState());
            // Every third stone, starting with the first, is two blocks high.
            if (i % 3 == 0) set(level, t.above(), k.stone().defaultBlockState()); // stèle plus haute
        }
        // Quatre foyers : feu d'âme sur sol d'âme autour du centre
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Each fire sits three blocks out along one horizontal axis.
            BlockPos fire = new BlockPos(d.getStepX() * 3, y, d.getStepZ() * 3);
            set(level, fire, Blocks.SOUL_SOIL.defaultBlockState());
            set(level, fire.above(), Blocks.SOUL_FIRE.defaultBlockState());
        }
    }

    /** Statue de pierre à {@code distance} blocs du centre : socle carré, fût, épaulière, tête,
     *  et un bras portant une lanterne d'âme côté centre. */
    private void statue(ServerLevel level, double deg, int distance, int y) {
        RealmBlocks.Kit k = kit();
        BlockPos c = around(deg, distance, y);
        int cx = c.getX(), cz = c.getZ();
        BlockState stone = k.stone().defaultBlockState();
        BlockState bricks = k.bricks().defaultBlockState();
        // Socle : 5×5 de y-10 à y+1
        for (int dy = -10; dy <= 1; dy++) square(level, cx, cz, y + dy, 2, bricks);
        // Fût : 5×5 puis 3×3
        for (int h = y + 2; h <= y + 11; h++) square(level, cx, cz, h, h <= y + 5 ? 2 : 1, stone);
        // Épaulière en losange
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            // Within the 5×5 square, this drops only the four corners: 21 blocks.
            if (Math.abs(dx) + Math.abs(dz) <= 3) set(level, cx + dx, y + 12, cz + dz, stone);
        }
        // Tête : pilier puis chapeau
        for (int h = y + 13; h <= y + 15; h++) square(level, cx, cz, h, 1, h == y + 15 ? bricks : stone);
        set(level, cx, y + 16, cz, bricks);
        // Visage côté centre, puis un bras portant une lanterne d'âme suspendue
        double rad = Math.toRadians(deg);
        // This is a step toward the centre, with each component rounded separately, so a statue
        // can face along an axis or along a diagonal.
        int fx = -(int) Math.round(Math.cos(rad)), fz = -(int) Math.round(Math.sin(rad));
        int sx = -fz, sz = fx; // orthogonal
        set(level, cx + fx * 2 + sx, y + 14, cz + fz * 2 + sz, k.tile().defaultBlockState());
        set(level, cx + fx * 2 - sx, y + 14, cz + fz * 2 - sz, k.tile().defaultBlockState());
        set(level, cx + fx * 2, y + 14, cz + fz * 2, Blocks.AIR.defaultBlockState());
        // The arm runs at y + 10, two blocks to the side, from two to four blocks toward the
        // centre.
        for (int h = 2; h <= 4; h++) set(level, cx + fx * h + sx * 2, y + 10, cz + fz * h + sz * 2, stone);
        set(level, cx + fx * 4 + sx * 2, y + 9, cz + fz * 4 + sz * 2,
                Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
    }

    /**
     * Fills a (2·half + 1)² layer; half 2 gives 5×5 and half 1 gives 3×3.
     */
    private void square(ServerLevel level, int cx, int cz, int y, int half, BlockState state) {
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) set(level, cx + dx, y, cz + dz, state);
        }
    }

    // ---------------------------------------------------------------- urnes

    /** Pose une urne à un angle aléatoire, entre {@link #URN_MIN} et {@link #URN_MAX} blocs du centre. */
    public @Nullable RealmTotem spawnUrn(ServerLevel level, RandomSource rng) {
        RealmTotem urn = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
        // If the entity cannot be created, nothing is placed and null is returned.
        if (urn == null) return null;
        double deg = rng.nextDouble() * 360.0;
        // Distance falls in [8, 22) blocks from the centre.
        double dist = URN_MIN + rng.nextDouble() * (URN_MAX - URN_MIN);
        BlockPos p = around(deg, dist, 101);
        urn.setKind(RealmTotem.Kind.URN);
        // The urn is raised half a block above its spot.
        urn.snapTo(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 0f, 0f);
        level.addFreshEntity(urn);
        level.sendParticles(ParticleTypes.SOUL, urn.getX(), urn.getY() + 0.6, urn.getZ(),
                25, 0.4, 0.6, 0.4, 0.04);
        level.playSound(null, urn.getX(), urn.getY(), urn.getZ(), SoundEvents.DECORATED_POT_INSERT,
                SoundSource.HOSTILE, 2.0f, 0.6f);
        return urn;
    }

    public List<RealmTotem> urns(ServerLevel level) {
        return Realms.inArena(level, realm, RealmTotem.class).stream()
                .filter(t -> t.kind() == RealmTotem.Kind.URN).toList();
    }

    private void removeUrns(ServerLevel level) {
        // Only URN totems are removed; other totems in the arena stay.
        for (RealmTotem t : urns(level)) t.discard();
    }

    @Override public void onBossSpawned(ServerLevel level, RealmBoss boss) {
        // On retire les urnes restées d'un combat précédent.
        removeUrns(level);
    }

    @Override public void onBossDefeated(ServerLevel level, RealmBoss boss) {
        removeUrns(level);
    }
}
