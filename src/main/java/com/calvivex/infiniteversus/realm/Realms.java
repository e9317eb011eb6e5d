/*
 * Builds and runs the boss realms, one per dimension. A static registry maps each Realm to its
 * RealmArena and falls back to a basic arena of radius 26. A RealmState attached to the
 * ServerLevel records whether the realm is built, the boss UUID and the victory. ensureBuilt
 * builds the arena, bridge, arrival platform and land bridge once, then spawns a dormant boss.
 * useSeal spends a nether star, closes both exit rifts and awakens a fresh boss; onBossDefeated
 * rewards participants, records victory, reopens the rifts and celebrates.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.game.FightShares;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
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

import org.jspecify.annotations.Nullable;

/**
 * Royaumes : arènes, construction, sceaux et victoire.
 * Chaque royaume peut avoir son arène propre ({@link RealmArena}).
 */
public final class Realms {
    private Realms() {
    }

    /**
     * Half-width of the arrival platform, so with 5 it spans x and z from -5 to 5, 11 blocks,
     * around its centre.
     */
    private static final int PLATFORM_HALF = 5;
    /**
     * The land bridge scan stops here even when no ground has been found, so the bridge can end
     * over empty space.
     */
    private static final int LAND_BRIDGE_MAX = 160; // z maximal du pont vers la terre ferme

    /**
     * Filled by the static block and register, and grown lazily by arena() for realms without a
     * custom arena.
     */
    private static final Map<Realm, RealmArena> ARENAS = new EnumMap<>(Realm.class);

    static {
        register(Realm.CHRONOSPHERE, new ChronosphereArena());
        register(Realm.ONIRIA, new OniriaArena());
        register(Realm.ABYSS, new AbyssArena());
        register(Realm.FORGE, new ForgeArena());
        register(Realm.WORLDTREE, new WorldtreeArena());
        register(Realm.MIRROR, new MirrorArena());
        register(Realm.HIEMAL, new HiemalArena());
        register(Realm.NECROPOLIS, new NecropolisArena());
        register(Realm.TEMPEST, new TempestArena());
        register(Realm.ATELIER, new AtelierArena());
    }

    /**
     * Enregistre une arène sur-mesure pour un royaume.
     */
    public static void register(Realm realm, RealmArena arena) {
        // put replaces any arena already stored for the realm, so a later call overrides the one
        // registered statically.
        ARENAS.put(realm, arena);
    }

    /**
     * Arène d'un royaume (plateforme générique si aucune n'est enregistrée).
     */
    public static RealmArena arena(Realm realm) {
        // computeIfAbsent stores the fallback, so every later call returns the same BasicArena
        // instance with radius 26.
        return ARENAS.computeIfAbsent(realm, r -> new BasicArena(r, 26));
    }

    /**
     * État persistant du royaume de ce niveau.
     */
    public static RealmState state(ServerLevel level) {
        // Returns EMPTY when nothing is attached; callers derive a new state with the with...
        // methods and write it back through setState.
        return level.getAttachedOrElse(ModAttachments.REALM_STATE, RealmState.EMPTY);
    }

    static void setState(ServerLevel level, RealmState state) {
        // Replaces the whole attached state, so callers must start from the current state to keep
        // the other fields.
        level.setAttached(ModAttachments.REALM_STATE, state);
    }

    /**
     * Boîte du royaume (tests d'entités et de boss).
     */
    public static AABB area(Realm realm) {
        // Pads the arena by 4 blocks and adds 1 to the maxima so the last block column is inside.
        // With radius 26, r is 30 and x and z run from -30 to 31, y from 80 to 148.
        int r = arena(realm).radius() + 4;
        return new AABB(-r, 80, -r, r + 1, 148, r + 1);
    }

    /**
     * Construit le royaume (arène, pont, plateforme, boss) à la première visite.
     */
    public static void ensureBuilt(ServerLevel level, Realm realm) {
        // The built flag makes this run once per level; later visits return at once.
        if (state(level).built()) {
            return;
        }
        long start = System.nanoTime();
        RealmArena arena = arena(realm);
        // Order matters: the bridge starts at radius - 1 and overwrites the arena rim, and the
        // land bridge begins just past the platform.
        arena.build(level);
        buildBridge(level, realm, arena.radius());
        buildPlatform(level, realm);
        buildLandBridge(level, realm);
        // Written before spawnBoss, which reads the state again and adds the boss UUID on top of
        // the built flag.
        setState(level, state(level).withBuilt());
        // Spawned dormant; useSeal later spawns and awakens a fighting boss.
        spawnBoss(level, realm, true);
        InfiniteVersus.LOGGER.info("Royaume {} construit en {} ms",
                realm.id(), (System.nanoTime() - start) / 1_000_000);
    }

    /**
     * Fait apparaître le boss du royaume ({@code null} si son type n'est pas un boss de royaume).
     */
    @Nullable
    public static RealmBoss spawnBoss(ServerLevel level, Realm realm, boolean dormant) {
        // create may return null or a non-boss entity; both fall through to the warning and a null
        // result.
        if (realm.bossType().create(level, EntitySpawnReason.EVENT) instanceof RealmBoss boss) {
            boss.snapTo(Realm.BOSS_SPAWN.x, Realm.BOSS_SPAWN.y, Realm.BOSS_SPAWN.z, 0, 0);
            boss.setYHeadRot(0);
            boss.setYBodyRot(0);
            // Keeps the boss from despawning naturally while no player is near.
            boss.setPersistenceRequired();
            boss.setDormant(dormant);
            level.addFreshEntity(boss);
            // Replaces any previously recorded boss UUID, so boss() first looks for this entity.
            setState(level, state(level).withBoss(Optional.of(boss.getUUID())));
            arena(realm).onBossSpawned(level, boss);
            return boss;
        }
        InfiniteVersus.LOGGER.warn("Pas de boss pour le royaume {}", realm.id());
        return null;
    }

    /**
     * Retrouve le boss vivant du royaume (ou {@code null}).
     */
    @Nullable
    public static RealmBoss boss(ServerLevel level, Realm realm) {
        Optional<UUID> id = state(level).boss();
        // Fast path: the recorded UUID, accepted only if that entity is loaded, is a RealmBoss and
        // is alive.
        if (id.isPresent() && level.getEntity(id.get()) instanceof RealmBoss boss && boss.isAlive()) {
            return boss;
        }
        // Fallback scans the realm box for live non-decoy bosses and takes the first; the recorded
        // UUID is not updated here.
        List<RealmBoss> all = level.getEntitiesOfClass(RealmBoss.class, area(realm),
                candidate -> candidate.isAlive() && !candidate.isDecoy());
        return all.isEmpty() ? null : all.getFirst();
    }

    public static boolean bossAlive(ServerLevel level, Realm realm) {
        return boss(level, realm) != null;
    }

    /**
     * Active le sceau avec une étoile du Nether : referme les sorties et éveille le boss.
     */
    public static boolean useSeal(ServerLevel level, BlockPos pos, ServerPlayer player, ItemStack stack) {
        // Realm.of gives null outside a realm dimension.
        Realm realm = Realm.of(level.dimension());
        if (realm == null) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.realm.seal.elsewhere")
                    .withStyle(ChatFormatting.GRAY));
            return false;
        }
        // The three checks each return false and leave the stack untouched: wrong dimension, boss
        // already alive, held item not a nether star.
        if (bossAlive(level, realm)) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.realm.seal.occupied")
                    .withStyle(realm.chatColor()));
            return false;
        }
        if (!stack.is(Items.NETHER_STAR)) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.realm.seal.empty")
                    .withStyle(realm.chatColor()));
            return false;
        }

        // The star is spent only after every check has passed.
        stack.consume(1, player);
        // Les sorties se referment avant l'éveil du boss.
        RealmArena arena = arena(realm);
        // Each rift is two blocks tall, the rift position and the one above it; only rift blocks
        // are removed, so other blocks there stay.
        for (BlockPos rift : List.of(arena.returnRift(), arena.nextRift())) {
            for (BlockPos block : List.of(rift.above(), rift)) {
                if (level.getBlockState(block).is(ModBlocks.REALM_RIFT)) {
                    level.setBlock(block, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        // Visual-only lightning at the boss spawn point, marking the awakening without damage;
        // create may return null, so it is guarded.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(Realm.BOSS_SPAWN.x, Realm.BOSS_SPAWN.y, Realm.BOSS_SPAWN.z);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        level.playSound(null, pos, SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 3.0F, 0.8F);

        // A new boss is spawned dormant and then awakened right away.
        RealmBoss boss = spawnBoss(level, realm, true);
        if (boss != null) {
            boss.awaken(level);
        }
        return true;
    }

    /**
     * Célébration de victoire : titres, accomplissements, fêtes et sorties ouvertes.
     */
    public static void onBossDefeated(ServerLevel level, RealmBoss boss, DamageSource source) {
        Realm realm = boss.realm();
        // May be null when no player is credited; the broadcast then uses the message without a
        // killer.
        ServerPlayer killer = FightShares.creditedPlayer(boss, source);

        // Advancement ids are realm/defeat_ plus the boss id; a missing advancement comes back
        // null and is simply not awarded.
        AdvancementHolder advancement = level.getServer().getAdvancements()
                .get(InfiniteVersus.id("realm/defeat_" + realm.bossId()));
        AdvancementHolder transcendent = level.getServer().getAdvancements()
                .get(InfiniteVersus.id("realm/transcendent"));
        for (ServerPlayer player : FightShares.participants(boss, source)) {
            if (advancement != null) {
                player.getAdvancements().award(advancement, "killed");
            }
            Titles.unlock(player, realm.id());
            // Checked after this realm's title is unlocked, so defeating the last missing realm
            // boss also grants the transcendent title and advancement.
            if (Titles.of(player).unlocked().containsAll(Realm.idList())) {
                Titles.unlock(player, "transcendent");
                if (transcendent != null) {
                    player.getAdvancements().award(transcendent, "transcended");
                }
            }
        }
        setState(level, state(level).withVictory());

        // Les sorties s'ouvrent : retour et royaume suivant.
        RealmArena arena = arena(realm);
        arena.onBossDefeated(level, boss);
        // A null target makes the return rift; the second rift leads to realm.next().
        openRift(level, arena.returnRift(), null);
        openRift(level, arena.nextRift(), realm.next());

        Component bossName = boss.getType().getDescription();
        Component message = killer != null
                ? Component.translatable("infiniteversus.realm.defeated_by", killer.getDisplayName(), bossName, realm.displayName())
                : Component.translatable("infiniteversus.realm.defeated", bossName, realm.displayName());
        level.getServer().getPlayerList().broadcastSystemMessage(
                message.copy().withStyle(realm.chatColor(), ChatFormatting.BOLD), false);

        for (ServerPlayer player : level.players()) {
            // Compares squared distances, 96 squared is 9216, so only players within 96 blocks of
            // the boss get the title.
            if (player.distanceToSqr(boss) < 96.0 * 96.0) {
                // Title timings in ticks: 10 fade-in, 80 on screen, 30 fade-out.
                player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 80, 30));
                player.connection.send(new ClientboundSetTitleTextPacket(
                        Component.translatable("infiniteversus.boss.victory")
                                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)));
                player.connection.send(new ClientboundSetSubtitleTextPacket(
                        Component.translatable("infiniteversus.realm.victory_subtitle", bossName)
                                .withStyle(realm.chatColor())));
                // Sent only to this player, so players near each other hear it once.
                player.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }
        // The rockets circle 4 blocks inside the arena radius.
        fireworks(level, realm, arena.radius());
    }

    /**
     * Ouvre une sortie de deux blocs vers {@code target} (sortie de retour si nul)
     * et dégage le bloc au-dessus.
     */
    public static void openRift(ServerLevel level, BlockPos pos, @Nullable Realm target) {
        // Both rift blocks use the same state; UPDATE_ALL notifies neighbours and clients.
        BlockState rift = RealmRiftBlock.toward(target);
        level.setBlock(pos, rift, Block.UPDATE_ALL);
        level.setBlock(pos.above(), rift, Block.UPDATE_ALL);
        level.setBlock(pos.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Feu d'artifice aux couleurs du royaume, au-dessus de l'arène.
     */
    private static void fireworks(ServerLevel level, Realm realm, int radius) {
        // Twelve rockets at 30 degree steps; e.g. i = 3 gives angle pi/2, position x 0 and z
        // radius - 4, the secondary colour, a star burst and flight duration 2.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2 * i / 12.0;
            // The mask keeps only the RGB bits of the realm colour.
            int color = (i % 2 == 0 ? realm.color() : realm.secondaryColor()) & 0xFFFFFF;
            ItemStack rocket = new ItemStack(Items.FIREWORK_ROCKET);
            // Flight duration alternates between 1 for even i and 2 for odd i; every third rocket
            // bursts as a star, the others as large balls.
            rocket.set(DataComponents.FIREWORKS, new Fireworks(1 + i % 2,
                    List.of(new FireworkExplosion(i % 3 == 0 ? FireworkExplosion.Shape.STAR
                            : FireworkExplosion.Shape.LARGE_BALL,
                            IntList.of(color, 0xFFFFFF), IntList.of(color), true, true))));
            level.addFreshEntity(new FireworkRocketEntity(level,
                    Math.cos(angle) * (radius - 4), 102, Math.sin(angle) * (radius - 4), rocket));
        }
    }

    // --- Construction ---------------------------------------------------------------

    /**
     * Passerelle de l'arène à la plateforme d'arrivée : pavage du royaume,
     * garde-corps et barres de l'End toutes les six tranches.
     */
    private static void buildBridge(ServerLevel level, Realm realm, int radius) {
        int y = 100;
        RealmBlocks.Kit kit = RealmBlocks.of(realm);
        BlockState rod = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.UP);
        // The bridge stops at the platform's near edge, where buildPlatform takes over.
        int end = Realm.ARRIVAL.getZ() - PLATFORM_HALF;
        // Starts at radius - 1 to overlap the arena rim; rails appear only past z = radius, so
        // with radius 26 slices 25 and 26 have none and rails begin at 27.
        for (int z = radius - 1; z <= end; z++) {
            bridgeSlice(level, kit, y, z, z > radius, rod);
        }
    }

    /**
     * Une tranche de pont (partagée avec le pont vers la terre ferme).
     */
    private static void bridgeSlice(ServerLevel level, RealmBlocks.Kit kit, int y, int z,
                                    boolean rails, BlockState rod) {
        // Seven columns: x = 0 gets tile, |x| of 1 or 2 gets bricks over stone, and |x| = 3 only a
        // rail when rails is set.
        for (int x = -3; x <= 3; x++) {
            int ax = Math.abs(x);
            if (ax <= 2) {
                set(level, x, y, z, ax == 0 ? kit.tile().defaultBlockState() : kit.bricks().defaultBlockState());
                set(level, x, y - 1, z, kit.stone().defaultBlockState());
                // Clears three blocks of headroom above the deck but leaves rift blocks, so a rift
                // standing on the path is not cut.
                for (int dy = 1; dy <= 3; dy++) {
                    BlockPos above = new BlockPos(x, y + dy, z);
                    if (!level.getBlockState(above).isAir()
                            && !level.getBlockState(above).is(ModBlocks.REALM_RIFT)) {
                        level.setBlock(above, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                }
            } else if (rails) {
                set(level, x, y + 1, z, kit.bricks().defaultBlockState());
                // An end rod on the rail wherever z is a multiple of 6; a negative multiple also
                // gives remainder 0.
                if (z % 6 == 0) {
                    set(level, x, y + 2, z, rod);
                }
            }
        }
    }

    /**
     * Plateforme d'arrivée : dalles bordées d'un parapet, croix centrale,
     * sortie de retour et barres de l'End aux coins.
     */
    private static void buildPlatform(ServerLevel level, Realm realm) {
        int y = 100;
        RealmBlocks.Kit kit = RealmBlocks.of(realm);
        // Only the z of this centre is used; the platform is always centred on x = 0 at y 100.
        BlockPos center = Realm.ARRIVAL.below();
        int z0 = center.getZ() - PLATFORM_HALF;
        int z1 = center.getZ() + PLATFORM_HALF;
        BlockState bricks = kit.bricks().defaultBlockState();
        for (int x = -PLATFORM_HALF; x <= PLATFORM_HALF; x++) {
            for (int z = z0; z <= z1; z++) {
                // Edge is the outer ring of the 11 by 11 square; cross is the x = 0 column and the
                // centre row.
                boolean edge = Math.abs(x) == PLATFORM_HALF || z == z0 || z == z1;
                boolean cross = x == 0 || z == center.getZ();
                set(level, x, y, z, edge ? bricks
                        : (cross ? kit.tile().defaultBlockState() : kit.stone().defaultBlockState()));
                // Stepped underside: layer d shrinks by d - 1 on each side, so 11 by 11 at d = 1,
                // 9 by 9 at d = 2 and 7 by 7 at d = 3.
                for (int d = 1; d <= 3; d++) {
                    if (Math.abs(x) > PLATFORM_HALF - d + 1
                            || z < z0 + d - 1 || z > z1 - d + 1) {
                        continue;
                    }
                    set(level, x, y - d, z, kit.stone().defaultBlockState());
                }
                // Parapet on the side edges, and on the front and back edges only where |x| > 2,
                // leaving a 5-wide gap that matches the 5-wide bridge deck.
                if (edge && (z != z0 && z != z1 || Math.abs(x) > 2)) {
                    set(level, x, y + 1, z, bricks); // parapet, jamais au passage du pont
                }
            }
        }

        // Cadre de la sortie de retour.
        int riftX = PLATFORM_HALF - 1;
        int cz = center.getZ();
        for (int dy = 1; dy <= 3; dy++) {
            set(level, riftX, y + dy, cz - 1, bricks);
            set(level, riftX, y + dy, cz + 1, bricks);
        }
        set(level, riftX, y + 3, cz, kit.tile().defaultBlockState());
        set(level, riftX, y + 1, cz, RealmRiftBlock.toward(null));
        set(level, riftX, y + 2, cz, RealmRiftBlock.toward(null));

        BlockState rod = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.UP);
        // End rods stand on the parapet at the four corners.
        for (int x : new int[]{-PLATFORM_HALF, PLATFORM_HALF}) {
            set(level, x, y + 2, z0, rod);
            set(level, x, y + 2, z1, rod);
        }
    }

    /**
     * Pont vers la terre ferme : prolonge la passerelle au-delà de la plateforme
     * jusqu'à trois tranches après le premier sol rencontré.
     */
    private static void buildLandBridge(ServerLevel level, Realm realm) {
        int y = 100;
        RealmBlocks.Kit kit = RealmBlocks.of(realm);
        BlockState rod = Blocks.END_ROD.defaultBlockState().setValue(EndRodBlock.FACING, Direction.UP);
        // Starts one block past the platform's far edge.
        int start = Realm.ARRIVAL.getZ() + PLATFORM_HALF + 1;
        // Stays -1 until the first slice with ground beneath it.
        int landed = -1;
        for (int z = start; z <= LAND_BRIDGE_MAX; z++) {
            // Sol solide au niveau du pont ou juste dessous (l'eau compte dans l'Abîme).
            boolean ground = solid(level, 0, y, z) || solid(level, 0, y - 1, z);
            if (ground && landed < 0) {
                landed = z;
            }
            // Rails only while the bridge is still over empty space; from the first ground on,
            // slices have no rails.
            bridgeSlice(level, kit, y, z, landed < 0, rod);
            // Ends three slices after the first ground, e.g. ground found at z 120 gives slices up
            // to and including 123.
            if (landed >= 0 && z >= landed + 3) {
                return;
            }
        }
    }

    private static boolean solid(ServerLevel level, int x, int y, int z) {
        BlockState state = level.getBlockState(new BlockPos(x, y, z));
        // Counts any non-air block without fluid, or any fluid in the Abyss; a waterlogged block
        // therefore counts only in the Abyss.
        return (!state.isAir() && state.getFluidState().isEmpty())
                || (!state.getFluidState().isEmpty() && realmHasSea(level));
    }

    private static boolean realmHasSea(ServerLevel level) {
        return Realm.of(level.dimension()) == Realm.ABYSS;
    }

    private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        // UPDATE_CLIENTS sends the change without neighbour updates during bulk construction.
        level.setBlock(new BlockPos(x, y, z), state, Block.UPDATE_CLIENTS);
    }

    public static Vec3 arrival() {
        // Centre of the ARRIVAL block in x and z, at its bottom face.
        return Vec3.atBottomCenterOf(Realm.ARRIVAL);
    }

    /**
     * Entités vivantes d'un type dans l'arène du royaume.
     */
    public static <T extends Entity> List<T> inArena(ServerLevel level, Realm realm, Class<T> type) {
        // Uses the same padded box as the boss fallback search.
        return level.getEntitiesOfClass(type, area(realm), Entity::isAlive);
    }
}
