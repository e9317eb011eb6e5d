/*
 * Builds a round sanctuary into the Infinity level once and runs the boss cycle fought inside it.
 * ensureBuilt lays out the disc, pylons, dais, bridge and arrival platform, marks the level built,
 * then places one soul crystal per pylon and a dormant Infinitus. useThrone spends a nether star
 * to clear the victory rift, reset the crystals and wake a new boss. onBossDefeated counts the
 * victory, shatters the crystals, reopens the rift and altar, and celebrates. All progress lives
 * in one InfinityState record attached to the level; each step reads it with state and writes a
 * changed copy back with setState.
 */
package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.biome.ThemeBlocks;
import com.calvivex.infiniteversus.entity.Infinitus;
import com.calvivex.infiniteversus.entity.SoulCrystal;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.FightShares;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModEntities;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Gestion de la salle du trône : engagement, déclenchement du combat et construction
 * automatique du sanctuaire dans le monde persistant de l'Infini. */
public final class InfinitySanctum {
    /**
     * Disc radius in blocks around the origin, so the disc spans x and z from -30 to 30, 61 blocks
     * across.
     */
    public static final int RADIUS = 30;
    /**
     * Distance of each pylon centre from the origin, inside the disc so every pylon stands on its
     * floor.
     */
    public static final int PYLON_RADIUS = 24;
    /**
     * The throne is at y 103, on the dais's upper step (steps at y 101 and 102 above the floor at
     * 100), two blocks north of the centre.
     */
    public static final BlockPos THRONE = new BlockPos(0, 103, -2);
    /**
     * Centre of the origin column, standing on the dais's upper step.
     */
    public static final Vec3 BOSS_SPAWN = new Vec3(0.5, 103, 0.5);
    /**
     * Lower block of the two-block rift opened on victory; at r 4 it stands on the dais's lower
     * step.
     */
    public static final BlockPos VICTORY_RIFT = new BlockPos(0, 102, 4);
    /**
     * The altar stands on the disc floor, nine blocks south of the centre.
     */
    public static final BlockPos RIFT_ALTAR = new BlockPos(0, 101, 9);

    /**
     * Search box for crystals and bosses: the disc plus a margin, from y 80 to 140, which covers
     * the foundation and every pylon top (at most y 114) with its crystal.
     */
    private static final AABB AREA = new AABB(-RADIUS - 3, 80, -RADIUS - 3,
            RADIUS + 4, 140, RADIUS + 4);
    /**
     * One tint per pylon, picked by index; the list size sets the pylon count, so adding a colour
     * adds a pylon and a crystal.
     */
    private static final List<Block> PYLON_GLASS = List.of(
            Blocks.STAINED_GLASS.cyan(), Blocks.STAINED_GLASS.white(),
            Blocks.STAINED_GLASS.lime(), Blocks.STAINED_GLASS.orange(),
            Blocks.STAINED_GLASS.lightBlue(), Blocks.STAINED_GLASS.blue(),
            Blocks.STAINED_GLASS.pink(), Blocks.STAINED_GLASS.black(),
            Blocks.STAINED_GLASS.yellow(), Blocks.STAINED_GLASS.green());
    /**
     * Ten, one per colour above.
     */
    private static final int PYLONS = PYLON_GLASS.size();
    /**
     * South end of the bridge deck; the deck runs from z 29 to here.
     */
    private static final int BRIDGE_END = 82;
    /**
     * Shared half-width: the dais radius and the arrival platform's half-size.
     */
    private static final int PLATFORM_HALF = 5;

    private InfinitySanctum() {
    }

    /**
     * Returns EMPTY when nothing has been attached yet, as on a fresh level.
     */
    public static InfinityState state(ServerLevel level) {
        return level.getAttachedOrElse(ModAttachments.INFINITY_STATE, InfinityState.EMPTY);
    }

    /**
     * Replaces the whole record, so callers build the new value from state(level) to keep the
     * other fields.
     */
    static void setState(ServerLevel level, InfinityState state) {
        level.setAttached(ModAttachments.INFINITY_STATE, state);
    }

    /** Position de chaque pylône : anneau autour de la salle, surface en escalier. */
    public static BlockPos pylonTop(int index) {
        // Steps 36° per index, starting on the +x axis.
        double angle = Math.PI * 2 * index / PYLONS;
        // (index*7)%5 cycles 0,2,4,1,3, so tops sit at y 110 to 114; index 1 gives 112.
        int height = 10 + (index * 7) % 5;
        // Index 1: cos 36°·24 ≈ 19.4 rounds to 19, sin 36°·24 ≈ 14.1 rounds to 14, so the top is
        // (19, 112, 14).
        return new BlockPos((int) Math.round(Math.cos(angle) * PYLON_RADIUS), 100 + height,
                (int) Math.round(Math.sin(angle) * PYLON_RADIUS));
    }

    public static int pylonCount() {
        return PYLONS;
    }

    /** Construit tout le décor une seule fois. */
    public static void ensureBuilt(ServerLevel level) {
        // Once built, the only repair is putting the altar back after at least one victory;
        // placeRiftAltar skips if the altar is present or the spot is occupied.
        if (state(level).built()) {
            if (state(level).victories() > 0) placeRiftAltar(level);
            return; // déjà construit : on ne remet pas boss/cristaux par-dessus le champ de bataille
        }
        long start = System.nanoTime();
        build(level);
        // Marked built before the entities spawn; spawnBoss then reads this updated record, so the
        // flag is kept when it stores the boss UUID.
        setState(level, state(level).withBuilt());
        spawnCrystals(level);
        spawnBoss(level, true);
        InfiniteVersus.LOGGER.info("Sanctuaire de l'Infini construit en {} ms",
                (System.nanoTime() - start) / 1_000_000);
    }

    /** Fait (ré)apparaître Infinitus, en veille si {@code dormant}. */
    public static Infinitus spawnBoss(ServerLevel level, boolean dormant) {
        Infinitus boss = ModEntities.INFINITUS.create(level, EntitySpawnReason.EVENT);
        // A failed creation throws instead of returning null, so callers always get a boss.
        if (boss == null) throw new IllegalStateException("Impossible de créer Infinitus");
        // Yaw 0 faces south (+z), and head and body are set to match, so it faces the bridge.
        boss.snapTo(BOSS_SPAWN.x, BOSS_SPAWN.y, BOSS_SPAWN.z, 0, 0);
        boss.setYHeadRot(0);
        boss.setYBodyRot(0);
        // Keeps it from despawning when no player is near.
        boss.setPersistenceRequired();
        boss.setDormant(dormant);
        level.addFreshEntity(boss);
        // Overwrites any UUID tracked before; an older boss still alive is then found only by
        // bossAlive's scan of AREA.
        setState(level, state(level).withBoss(Optional.of(boss.getUUID())));
        return boss;
    }

    public static void spawnCrystals(ServerLevel level) {
        // Removes every crystal in AREA first, alive or not, so repeated calls never stack
        // duplicates on a pylon.
        level.getEntitiesOfClass(SoulCrystal.class, AREA, crystal -> true)
                .forEach(Entity::discard);
        for (int i = 0; i < PYLONS; i++) {
            BlockPos top = pylonTop(i);
            SoulCrystal crystal = ModEntities.SOUL_CRYSTAL.create(level, EntitySpawnReason.EVENT);
            // A failed creation skips only that pylon.
            if (crystal == null) continue;
            // The soul index equals the pylon index, matching the glass tint at
            // PYLON_GLASS.get(i).
            crystal.setSoul(i);
            // One block above the pylon's top layer, centred on its middle column.
            crystal.snapTo(top.getX() + 0.5, top.getY() + 1.0, top.getZ() + 0.5, 0, 0);
            level.addFreshEntity(crystal);
        }
    }

    /** Vrai si le boss est vivant quelque part dans la salle. */
    public static boolean bossAlive(ServerLevel level) {
        Optional<UUID> id = state(level).boss();
        // The tracked UUID counts only if it resolves to a living Infinitus in this level.
        if (id.isPresent() && level.getEntity(id.get()) instanceof Infinitus boss && boss.isAlive()) {
            return true;
        }
        // filet de sécurité si l'UUID a été perdu
        return !level.getEntitiesOfClass(Infinitus.class, AREA, LivingEntity::isAlive).isEmpty();
    }

    /**
     * Engagement du champion. Consomme l'étoile, efface le portail de victoire,
     * replace les cristaux et réveille un nouveau boss.
     */
    public static boolean useThrone(ServerLevel level, BlockPos pos, ServerPlayer player,
                                    ItemStack stack) {
        // Checks run in this order: dimension, occupied throne, held item. Each failure shows an
        // overlay message and returns false before any star is spent.
        if (level.dimension() != InfinityDimension.LEVEL) {
            player.sendOverlayMessage(
                    Component.translatable("infiniteversus.throne.elsewhere").withStyle(ChatFormatting.GRAY));
            return false;
        }
        if (bossAlive(level)) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.throne.occupied")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            return false;
        }
        if (!stack.is(Items.NETHER_STAR)) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.throne.empty")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            return false;
        }
        stack.consume(1, player);

        // plus de portail de retour : il s'efface du décor jusqu'à la victoire
        for (BlockPos rift : List.of(VICTORY_RIFT.above(), VICTORY_RIFT)) {
            // Only rift blocks are cleared; anything else at these two positions is left alone.
            if (level.getBlockState(rift).is(ModBlocks.INFINITY_RIFT)) {
                level.setBlock(rift, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }

        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(BOSS_SPAWN.x, BOSS_SPAWN.y, BOSS_SPAWN.z);
            // Visual only, so the bolt neither damages nor ignites anything.
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        // A null player makes everyone nearby hear it, the user included.
        level.playSound(null, pos, SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 3.0F, 0.7F);

        // The crystal ring is reset before the new boss appears.
        spawnCrystals(level);
        // Created dormant, then woken through awaken instead of being spawned active.
        Infinitus boss = spawnBoss(level, true);
        boss.awaken(level);
        return true;
    }

    /** Victoire : gloire, feux d'artifice, le portail de victoire se déploie. */
    public static void onBossDefeated(ServerLevel level, Infinitus boss, DamageSource source) {
        // Deaths outside the Infinity level change nothing here.
        if (level.dimension() != InfinityDimension.LEVEL) return;

        // May be null; the broadcast then uses the message without a name.
        ServerPlayer killer = FightShares.creditedPlayer(boss, source);
        AdvancementHolder advancement = level.getServer().getAdvancements()
                .get(InfiniteVersus.id("infinity/defeat_infinitus"));
        // Null when the advancement is not loaded; awards are skipped but the victory still goes
        // ahead.
        if (advancement != null) {
            for (ServerPlayer player : FightShares.participants(boss, source)) {
                player.getAdvancements().award(advancement, "killed_infinitus");
            }
        }

        // Clears the tracked boss and adds one victory; that count is what lets ensureBuilt
        // restore the altar later.
        setState(level, state(level).withVictory());

        // Only living crystals are shattered.
        for (SoulCrystal crystal : level.getEntitiesOfClass(SoulCrystal.class, AREA, Entity::isAlive)) {
            crystal.shatter(level);
        }

        // Placed without checks, overwriting whatever is in the two rift blocks, unlike the altar,
        // which only goes on a replaceable block.
        level.setBlock(VICTORY_RIFT, ModBlocks.INFINITY_RIFT.defaultBlockState(),
                Block.UPDATE_ALL);
        level.setBlock(VICTORY_RIFT.above(), ModBlocks.INFINITY_RIFT.defaultBlockState(),
                Block.UPDATE_ALL);
        placeRiftAltar(level);

        Component message = killer != null
                ? Component.translatable("infiniteversus.boss.defeated_by", killer.getDisplayName())
                : Component.translatable("infiniteversus.boss.defeated");
        // Sent to every player on the server, not just this level, as a chat line (overlay false).
        level.getServer().getPlayerList().broadcastSystemMessage(message.copy()
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), false);
        for (ServerPlayer player : level.players()) {
            // Squared comparison avoids a square root: it keeps players within 96 blocks of the
            // boss.
            if (player.distanceToSqr(boss) < 96.0 * 96.0) {
                // Title timing in ticks: 10 to fade in, 80 to stay, 30 to fade out.
                player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 80, 30));
                player.connection.send(new ClientboundSetTitleTextPacket(
                        Component.translatable("infiniteversus.boss.victory")
                                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
                player.connection.send(new ClientboundSetSubtitleTextPacket(
                        Component.translatable("infiniteversus.boss.victory_subtitle")
                                .withStyle(ChatFormatting.LIGHT_PURPLE)));
                // Sent only to this player, so players near each other hear it once.
                player.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }

        fireworks(level);
    }

    /** Pose l'autel des portails s'il manque et que la place est libre. */
    public static void placeRiftAltar(ServerLevel level) {
        // Altar already there: nothing is placed and no particles are sent.
        if (level.getBlockState(RIFT_ALTAR).is(ModBlocks.RIFT_ALTAR)) return;
        // A solid block is never overwritten; the altar then stays absent.
        if (!level.getBlockState(RIFT_ALTAR).canBeReplaced()) return;
        level.setBlock(RIFT_ALTAR, ModBlocks.RIFT_ALTAR.defaultBlockState(), Block.UPDATE_ALL);
        // Thirty end rod particles, spread 0.5 on each axis just above the altar.
        level.sendParticles(ParticleTypes.END_ROD, RIFT_ALTAR.getX() + 0.5, RIFT_ALTAR.getY() + 1,
                RIFT_ALTAR.getZ() + 0.5, 30, 0.5, 0.5, 0.5, 0.05);
    }

    private static void fireworks(ServerLevel level) {
        // Twelve rockets, 30° apart.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2 * i / 12;
            // Hue from the rainbow at fraction i/12; the mask keeps the low 24 RGB bits and drops
            // any alpha byte.
            int color = Rarity.rainbow(i / 12.0F) & 0xFFFFFF;
            ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
            // Flight power alternates 1 and 2. Every third rocket (i 0, 3, 6, 9) is a star and the
            // rest are large balls, each with trail and twinkle, fading to its own colour.
            rocket.set(DataComponents.FIREWORKS, new Fireworks(1 + i % 2, List.of(
                    new FireworkExplosion(i % 3 == 0 ? FireworkExplosion.Shape.STAR
                            : FireworkExplosion.Shape.LARGE_BALL, IntList.of(color, 0xFFFFFF),
                            IntList.of(color), true, true))));
            // Ring of radius 26 at y 102, just outside the pylon ring.
            level.addFreshEntity(new FireworkRocketEntity(level,
                    Math.cos(angle) * 26.0, THRONE.getY() - 1,
                    Math.sin(angle) * 26.0, rocket));
        }
    }

    // --- Construction procédurale -------------------------------------------------------

    private static void build(ServerLevel level) {
        // Order matters because later steps overwrite earlier blocks: the bridge deck replaces the
        // disc rim where it starts at z 29, and the dais and pylons stack on the finished floor.
        buildDisc(level);
        for (int i = 0; i < PYLONS; i++) buildPylon(level, i);
        buildDais(level);
        buildBridge(level);
        buildPlatform(level);
    }

    /**
     * Disque de 61 blocs : anneaux et rayons de dalles, secteurs alternés en briques et
     * pierre polie, et un socle de pierre plus épais au centre.
     */
    private static void buildDisc(ServerLevel level) {
        int y = 100;
        BlockState bricks = ThemeBlocks.INFINITY_BRICKS.defaultBlockState();
        BlockState polished = ThemeBlocks.POLISHED_INFINITY_STONE.defaultBlockState();
        BlockState tile = ThemeBlocks.PRISM_TILE.defaultBlockState();
        BlockState stone = ThemeBlocks.INFINITY_STONE.defaultBlockState();
        BlockState crystal = ThemeBlocks.PRISM_CRYSTAL_BLOCK.defaultBlockState();
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int z = -RADIUS; z <= RADIUS; z++) {
                // r is the column's distance from the origin; columns beyond 30.5 are skipped,
                // which gives the round edge.
                double r = Math.sqrt(x * x + z * z);
                if (r > RADIUS + 0.5) continue;
                double angle = Math.toDegrees(Math.atan2(z, x));
                BlockState floor;
                if (r <= 5.5) {
                    floor = polished;
                } else if (Math.abs(r - 10) < 0.6 || Math.abs(r - 20) < 0.6 || r > RADIUS - 0.6) {
                    floor = tile;
                } else if (r > 10.5 && r < 19.5 && spokeDistance(angle, r) < 0.6) {
                    floor = tile; // rayons claire-voie
                } else {
                    // 36° sectors offset by 18°: angle 0 gives floor(18/36)=0, bricks; angle 40
                    // gives floor(58/36)=1, polished. Sector borders fall at 18°+36k, the same
                    // angles as the spokes.
                    floor = Math.floorMod((int) Math.floor((angle + 18) / 36), 2) == 0
                            ? bricks : polished;
                }
                set(level, x, y, z, floor);
                // socle : plus épais au centre, s'amincit vers le bord ; cristaux au fond près du centre
                int depth = 1 + (int) Math.round(14 * Math.pow(Math.max(0, 1 - r / (RADIUS + 1)), 0.8));
                // The lowest two layers (d ≥ depth−1) turn to crystal inside r 7; at the centre
                // those are depths 14 and 15.
                for (int d = 1; d <= depth; d++) {
                    set(level, x, y - d, z, d >= depth - 1 && r < 7 ? crystal : stone);
                }
                // parapet : seul le départ du pont (côté +z) reste ouvert
                if (r > RADIUS - 0.5 && (z <= 0 || Math.abs(x) > 2)) {
                    set(level, x, y + 1, z, bricks);
                }
            }
        }
    }

    /** Distance au rayon angulaire le plus proche (rayons tous les 36°). */
    private static double spokeDistance(double angle, double r) {
        // atan2 gives −180..180; rounding to thousandths of a degree lets floorMod on a long fold
        // any angle into 0..36, measured from the spoke at 18°.
        double offset = Math.floorMod(Math.round((angle - 18) * 1000.0), 36_000L) / 1000.0;
        // Angle to the nearest spoke on either side, 0 to 18 degrees.
        double nearest = Math.min(offset, 36 - offset);
        // Turned into a perpendicular distance in blocks: at r 15, angle 20 gives 15·sin 2° ≈
        // 0.52, under 0.6, so tiled; angle 21 gives about 0.79, so not tiled.
        return r * Math.sin(Math.toRadians(nearest));
    }

    /** Pylône 3×3 en briques, avec une couche de verre teinté sous le sommet. */
    private static void buildPylon(ServerLevel level, int index) {
        BlockPos top = pylonTop(index);
        BlockState bricks = ThemeBlocks.INFINITY_BRICKS.defaultBlockState();
        BlockState glass = PYLON_GLASS.get(index).defaultBlockState();
        // Starts just above the disc floor at y 100 and runs up to the top, inclusive.
        for (int y = 101; y <= top.getY(); y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    boolean corner = dx != 0 && dz != 0;
                    // For pylon 0 (top at y 110) the glass layer is y 108; the top layer puts tile
                    // on the four corners and polished stone on the centre cross.
                    BlockState state = y == top.getY() - 2 ? glass
                            : y == top.getY() ? (corner ? ThemeBlocks.PRISM_TILE.defaultBlockState()
                            : ThemeBlocks.POLISHED_INFINITY_STONE.defaultBlockState())
                            : bricks;
                    set(level, top.getX() + dx, y, top.getZ() + dz, state);
                }
            }
        }
    }

    /** Estrade du trône : dais circulaire à deux marches, trône tourné vers le sud. */
    private static void buildDais(ServerLevel level) {
        int y = 100;
        for (int x = -PLATFORM_HALF; x <= PLATFORM_HALF; x++) {
            for (int z = -PLATFORM_HALF; z <= PLATFORM_HALF; z++) {
                double r = Math.sqrt(x * x + z * z);
                // Lower step r ≤ 4.5 at y 101, upper step r ≤ 2.5 at y 102.
                if (r <= PLATFORM_HALF - 0.5) {
                    set(level, x, y + 1, z, ThemeBlocks.POLISHED_INFINITY_STONE.defaultBlockState());
                }
                if (r <= PLATFORM_HALF - 2.5) {
                    set(level, x, y + 2, z, ThemeBlocks.PRISM_TILE.defaultBlockState());
                }
            }
        }
        // Flag 2 is Block.UPDATE_CLIENTS, the same flag set uses; (0, 102, −2) lies at r 2, so the
        // throne rests on the upper step.
        level.setBlock(THRONE, ModBlocks.INFINITY_THRONE.defaultBlockState()
                .setValue(InfinityThroneBlock.FACING, Direction.SOUTH), 2);
    }

    /** Pont de 5 de large avec garde-corps et barres de l'End. */
    private static void buildBridge(ServerLevel level) {
        int y = 100;
        BlockState rod = Blocks.END_ROD.defaultBlockState()
                .setValue(EndRodBlock.FACING, Direction.UP);
        // Starts at z 29, inside the disc rim, so the deck fills the parapet gap and meets the
        // floor.
        for (int z = RADIUS - 1; z <= BRIDGE_END; z++) {
            for (int x = -3; x <= 3; x++) {
                int ax = Math.abs(x);
                // The deck covers |x| ≤ 2: tile in the middle, polished stone beside it, bricks at
                // the sides, stone one block below.
                if (ax <= 2) {
                    set(level, x, y, z, ax == 0 ? ThemeBlocks.PRISM_TILE.defaultBlockState()
                            : ax == 1 ? ThemeBlocks.POLISHED_INFINITY_STONE.defaultBlockState()
                            : ThemeBlocks.INFINITY_BRICKS.defaultBlockState());
                    set(level, x, y - 1, z, ThemeBlocks.INFINITY_STONE.defaultBlockState());
                } else if (z > RADIUS) {
                    set(level, x, y + 1, z, ThemeBlocks.INFINITY_BRICKS.defaultBlockState());
                    // Railings at |x| 3 start only past the disc (z 31 on), and an upright end rod
                    // caps every z divisible by 6, from 36 to 78.
                    if (z % 6 == 0) set(level, x, y + 2, z, rod);
                }
            }
        }
    }

    /**
     * Plateforme d'arrivée de 11×11 : dalles avec bordure de briques, socle en gradins
     * et portail de retour déjà ouvert côté sud.
     */
    private static void buildPlatform(ServerLevel level) {
        int y = 100;
        // Only the arrival point's z is used: columns always span x −5..5 and the floor is always
        // at y 100.
        BlockPos center = InfinityDimension.ARRIVAL.below();
        int z0 = center.getZ() - PLATFORM_HALF;
        int z1 = center.getZ() + PLATFORM_HALF;
        BlockState bricks = ThemeBlocks.INFINITY_BRICKS.defaultBlockState();
        for (int x = -PLATFORM_HALF; x <= PLATFORM_HALF; x++) {
            for (int z = z0; z <= z1; z++) {
                boolean edge = Math.abs(x) == PLATFORM_HALF || z == z0 || z == z1;
                // Tiled cross through x 0 and the centre row, inside the brick border.
                boolean cross = x == 0 || z == center.getZ();
                set(level, x, y, z, edge ? bricks
                        : cross ? ThemeBlocks.PRISM_TILE.defaultBlockState()
                        : ThemeBlocks.POLISHED_INFINITY_STONE.defaultBlockState());
                for (int d = 1; d <= 3; d++) {
                    // Stepped base: layer 1 covers 11×11, layer 2 9×9, layer 3 7×7, each one block
                    // smaller on every side.
                    if (Math.abs(x) <= PLATFORM_HALF - d + 1 && z >= z0 + d - 1 && z <= z1 - d + 1) {
                        set(level, x, y - d, z, ThemeBlocks.INFINITY_STONE.defaultBlockState());
                    }
                }
                // A parapet runs along all four edges except a five-block opening (|x| ≤ 2) on the
                // low-z edge.
                if (edge && (z != z0 || Math.abs(x) > 2)) {
                    set(level, x, y + 1, z, bricks);
                }
            }
        }
        // cadre du portail de retour, juste avant le bord sud
        int riftZ = z1 - 1;
        // Pillars at x ±1 rise three blocks with a tile lintel at y 103; the two rift blocks fill
        // the gap at x 0, one row inside the high-z edge.
        for (int dy = 1; dy <= 3; dy++) {
            set(level, -1, y + dy, riftZ, bricks);
            set(level, 1, y + dy, riftZ, bricks);
        }
        set(level, 0, y + 3, riftZ, ThemeBlocks.PRISM_TILE.defaultBlockState());
        set(level, 0, y + 1, riftZ, ModBlocks.INFINITY_RIFT.defaultBlockState());
        set(level, 0, y + 2, riftZ, ModBlocks.INFINITY_RIFT.defaultBlockState());
        // barres de l'End aux coins de l'arrivée
        BlockState rod = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.UP);
        // Upright rods stand at the four corners at y 102, on top of the corner parapet blocks.
        for (int x : new int[]{-PLATFORM_HALF, PLATFORM_HALF}) {
            set(level, x, y + 2, z0, rod);
            set(level, x, y + 2, z1, rod);
        }
    }

    /**
     * Uses UPDATE_CLIENTS alone: clients get the block but neighbours are not notified, so bulk
     * building does not set off chains of neighbour updates.
     */
    private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }
}
