package com.calvivex.infiniteversus.realm;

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
import net.minecraft.world.level.block.state.BlockState;

/**
 * arena do realm Tempest: disco com uma fossa anelar cortada por pontes nos
 * eixos cardeais, 8 torres de cobre fora da borda e 4 lightning rods nos
 * socles, ativas durante a luta com o boss.
 */
public class TempestArena extends BasicArena {

    public static final int RADIUS = 32;
    /** raios interno e externo da fossa anelar. */
    public static final double GAP_MIN = 13.5d;
    public static final double GAP_MAX = 18.5d;
    /** meia-largura de cada ponte radial sobre a fossa. */
    public static final int BRIDGE_HALF = 1;
    /** raio dos socles das 4 lightning rods. */
    public static final int ROD_RADIUS = 25;

    public static final int ROD_HEIGHT = 3;
    public static final int RODS = 4;

    public TempestArena() {
        super(Realm.TEMPEST, RADIUS);
        this.spokes = 8;
    }

    /** anel da fossa, exceto as pontes dos eixos. */
    public static boolean inGap(double x, double z) {
        double r = Math.sqrt(x * x + z * z);
        // bounds are strict, so radius exactly 13.5 or 18.5 stays solid; cells with |x| or |z| up
        // to 1.5 are kept, making each bridge 3 blocks wide (-1..1) for BRIDGE_HALF 1.
        return r > GAP_MIN && r < GAP_MAX
                && Math.abs(x) > BRIDGE_HALF + 0.5d && Math.abs(z) > BRIDGE_HALF + 0.5d;
    }

    /**
     * piso: anel de tile em volta da fossa; no resto, manchas de soil sobre o
     * stone do piso base.
     */
    @Override
    protected BlockState floor(int x, int z, double r) {
        // the tile ring reaches one block past each gap edge (radius 12.5 to 19.5, exclusive), so
        // both lips of the gap are tiled.
        if (r > GAP_MIN - 1.0d && r < GAP_MAX + 1.0d)
            return kit().tile().defaultBlockState();
        BlockState base = super.floor(x, z, r);
        // picks about one stone cell in six; floorMod keeps negative coordinates in 0..5.
        if (base.is(kit().stone()) && Math.floorMod(x * 3 + z * 7, 6) == 0) {
            return kit().soil().defaultBlockState();
        }
        return base;
    }

    @Override
    protected void buildDisc(ServerLevel level) {
        // floor level; decorate and rodSocles use the same 100, and the rods and the wind-net
        // landing sit at 104 above it.
        int y = 100;
        RealmBlocks.Kit kit = kit();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                double r = Math.sqrt(x * x + z * z);
                // the +0.5 lets cells that touch the rim count as inside the disc.
                if (r > radius + 0.5d) continue;
                // gap columns are cleared from y 100 down to 86 (15 blocks), below the y 88 line
                // where the wind net picks entities up.
                if (inGap(x, z)) {
                    // abismo: esvazia a coluna da fossa
                    for (int d = 0; d <= 14; d++) {
                        set(level, x, y - d, z, Blocks.AIR.defaultBlockState());
                    }
                    continue;
                }
                set(level, x, y, z, floor(x, z, r));
                // espessura por zona: as pontes têm um bloco só; o centro e o
                // anel externo afinam em direção às bordas
                boolean bridge = r > BRIDGE_HALF + 12.0d && r < BRIDGE_HALF + 18.0d;
                // inner zone: 1 at the centre, down to 1 - 13.5/14.5 ≈ 0.07 at the gap; outer
                // zone: distance to the nearer edge over (32 - 18.5) * 0.5 + 1 = 7.75, e.g. r = 25
                // gives min(6.5, 8) / 7.75 ≈ 0.84.
                double edge = r <= GAP_MIN
                        ? 1.0d - r / (GAP_MIN + 1.0d)
                        : Math.min(r - GAP_MAX,
                                   radius + 1.0d - r) / ((radius - GAP_MAX) * 0.5d + 1.0d);
                // the bridge span (radius 13 to 19, gap cells already skipped) is one block thick;
                // the centre gets 1 + 12 = 13 blocks, the outer ring at most 1 + 6 = 7; max(0,
                // edge) keeps pow away from negative bases.
                int depth = bridge ? 1
                        : 1 + (int) Math.round((r <= GAP_MIN ? 12.0d : 6.0d) * Math.pow(Math.max(0.0d, edge), 0.8d));
                for (int d = 1; d <= depth; d++) {
                    // no centro o fundo é tile
                    set(level, x, y - d, z, d == depth && r < 5
                            ? kit.tile().defaultBlockState() : kit.stone().defaultBlockState());
                }
                // amurada na borda, com uma abertura de 5 blocos ao sul
                if (r > radius - 0.5d && (z <= 0 || Math.abs(x) > BRIDGE_HALF + 1)) {
                    set(level, x, y + 1, z, kit.bricks().defaultBlockState());
                }
            }
        }
    }

    @Override
    protected void decorate(ServerLevel level) {
        RealmBlocks.Kit kit = kit();
        int y = 100;
        // postes das rods: coluna de bricks/tile com cobre oxidado no topo
        for (BlockPos socle : rodSocles()) {
            // posts run y 101 to 103, with the oxidized copper cap at 103 overwriting the column
            // top; rod totems spawn at 104, right above it.
            wideColumn(level, socle.getX(), socle.getZ(), y + 1, y + ROD_HEIGHT,
                    kit.bricks().defaultBlockState(), kit.tile().defaultBlockState());
            set(level, socle.getX(), y + ROD_HEIGHT, socle.getZ(),
                    Blocks.COPPER_BLOCK.weathering().oxidized().defaultBlockState());
        }
        // 8 torres de cobre fora da borda, alternadas em altura; afinam nos 5
        // blocos do topo e levam uma lightning rod
        BlockState rod = Blocks.LIGHTNING_ROD.waxed().unaffected().defaultBlockState();
        for (int i = 0; i < 8; i++) {
            // angles 22.5, 67.5 ... 337.5 put the towers between the axes and off the rods'
            // diagonals, at radius + 4 = 36, outside the disc.
            BlockPos base = around(22.5d + i * 45.0d, radius + 4, y);
            // even towers top out at 109, odd ones at 115; all start at y 92.
            int top = y + 9 + (i % 2) * 6;
            for (int h = y - 8; h <= top; h++) {
                // the top 5 levels (top - 4 through top) are a single block wide.
                boolean thin = h > top - 5;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (thin && (dx != 0 || dz != 0)) continue;
                        // bricks below y 102; h + dx + dz is never negative here, so % 3 spreads
                        // the two coppers evenly.
                        BlockState state = h < y + 2
                                ? kit.bricks().defaultBlockState()
                                : (h + dx + dz) % 3 == 0
                                        ? Blocks.COPPER_BLOCK.waxed().weathered().defaultBlockState()
                                        : Blocks.COPPER_BLOCK.weathering().oxidized().defaultBlockState();
                        set(level, base.getX() + dx, h, base.getZ() + dz, state);
                    }
                }
            }
            set(level, base.getX(), top + 1, base.getZ(), rod);
        }
        // anel de cut copper em volta do centro, sem os cantos
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // the edge of a 5×5 square without its four corners: 12 blocks.
                if ((Math.abs(dx) == 2 || Math.abs(dz) == 2) && (Math.abs(dx) != 2 || Math.abs(dz) != 2)) {
                    set(level, dx, y, dz, Blocks.CUT_COPPER.waxed().unaffected().defaultBlockState());
                }
            }
        }
        // uma bloom em cada eixo cardeal, a 5 blocos do centro
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            set(level, direction.getStepX() * 5, y + 1, direction.getStepZ() * 5, kit.bloom().defaultBlockState());
        }
    }

    /** socles dos 4 plots das rods, no raio {@link #ROD_RADIUS}. */
    public List<BlockPos> rodSocles() {
        List<BlockPos> out = new ArrayList<>();
        for (int i = 0; i < RODS; i++) {
            // rods sit on the diagonals (45°, 135° ...) at radius 25, between the gap's outer edge
            // (18.5) and the rim (32).
            out.add(around(45.0d + i * 90.0d, ROD_RADIUS, 100));
        }
        return out;
    }

    /**
     * spawna as 4 rods inativas sobre os socles. idempotente: descarta as rods
     * anteriores antes.
     */
    public void spawnRods(ServerLevel level) {
        // clearing first keeps a repeated boss spawn from stacking a second set of rods.
        removeRods(level);
        for (BlockPos socle : rodSocles()) {
            RealmTotem rod = ModEntities.REALM_TOTEM.create(level, EntitySpawnReason.EVENT);
            // a failed creation skips only that socle.
            if (rod == null) continue;
            rod.setKind(RealmTotem.Kind.ROD);
            rod.setActive(false);
            // y 104 is one above the copper cap at 100 + ROD_HEIGHT = 103.
            rod.snapTo(socle.getX() + 0.5d, 104.0d, socle.getZ() + 0.5d, 0, 0);
            level.addFreshEntity(rod);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, rod.getX(), rod.getY() + 0.8d,
                    rod.getZ(), 30, 0.4d, 0.6d, 0.4d, 0.1d);
        }
        level.playSound(null, 0.5d, 102.0d, 0.5d,
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.HOSTILE, 2.0F, 1.2F);
    }

    /** remove as rods do realm. */
    private void removeRods(ServerLevel level) {
        for (RealmTotem rod : rods(level)) rod.discard();
    }

    public List<RealmTotem> rods(ServerLevel level) {
        // only ROD totems are returned; other totem kinds in the arena are left alone.
        return Realms.inArena(level, realm, RealmTotem.class).stream()
                .filter(totem -> totem.kind() == RealmTotem.Kind.ROD)
                .toList();
    }

    /** ao surgir o boss, spawna as rods. */
    @Override
    public void onBossSpawned(net.minecraft.server.level.ServerLevel level,
            com.calvivex.infiniteversus.entity.realm.RealmBoss boss) {
        spawnRods(level);
    }

    @Override
    public void onBossDefeated(net.minecraft.server.level.ServerLevel level,
            com.calvivex.infiniteversus.entity.realm.RealmBoss boss) {
        removeRods(level);
    }
}
