package com.calvivex.infiniteversus.arena;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Gestion des arènes de combat.
 * Chaque match utilise un slot distinct dans la dimension d'arène, espacé des autres de SLOT_SPACING blocs.
 */
public final class ArenaManager {
    /**
     * This key must match the arena dimension shipped in data. If the server has no such level,
     * allocate builds in the Overworld instead.
     */
    public static final ResourceKey<Level> ARENA_LEVEL =
            ResourceKey.create(Registries.DIMENSION, InfiniteVersus.id("arena"));

    /** Ticket maison : les chunks de l'arène restent chargés même sans joueur à proximité. */
    public static final TicketType ARENA_TICKET = Registry.register(
            BuiltInRegistries.TICKET_TYPE, InfiniteVersus.id("arena"), new TicketType(0L, 14));

    /**
     * The builder, isInside and bounds all share these values. Spawns at (±6, ±8) lie 10 blocks
     * from the centre, well inside RADIUS.
     */
    public static final int RADIUS = 14;
    public static final int WALL_HEIGHT = 4;
    public static final int CEILING = 14;

    private static final int FLOOR_Y = 64;
    /**
     * Slot n is centred at x = n*1024+8. An arena reaches at most 19 blocks from its centre, so
     * slots never overlap.
     */
    private static final int SLOT_SPACING = 1024;
    private static final int TICKET_RADIUS = 4; // chunks

    /** Décalages des 5 positions de spawn le long de l'axe X. */
    private static final int[] SPAWN_OFFSETS = {0, -3, 3, -6, 6};

    /**
     * One set is shared by every match. reset frees all slots, so call it only when no arena is
     * live.
     */
    private static final BitSet USED_SLOTS = new BitSet();

    private ArenaManager() {
    }

    public static void init() {
    }

    public static void reset() {
        USED_SLOTS.clear();
    }

    public static Arena allocate(MinecraftServer server) {
        // The lowest free slot is taken first. With slots 0 and 1 taken and 0 then released, the
        // next match gets 0.
        int slot = USED_SLOTS.nextClearBit(0);
        USED_SLOTS.set(slot);
        ServerLevel level = server.getLevel(ARENA_LEVEL);
        if (level != null) {
            // +8 puts the centre mid-chunk; for example, slot 2 gives (2056, 64, 8).
            return new Arena(slot, level, new BlockPos(slot * SLOT_SPACING + 8, FLOOR_Y, 8));
        }
        // Filet de sécurité : si la dimension n'a pas pu se charger, on construit haut
        // dans l'Overworld, très loin de tout ce qui compte.
        InfiniteVersus.LOGGER.warn("Dimension {} introuvable, l'arène sera construite dans l'Overworld", ARENA_LEVEL.identifier());
        // The fallback keeps the same slot spacing along X, so slot 1 lands at (31032, 250,
        // 30008).
        return new Arena(slot, server.overworld(), new BlockPos(30008 + slot * SLOT_SPACING, 250, 30008));
    }

    /**
     * This frees the slot only; blocks, entities and chunk tickets stay as they are.
     */
    public static void release(Arena arena) {
        USED_SLOTS.clear(arena.slot());
    }

    /**
     * Removal passes the same ticket type, chunk and radius as the add so the two cancel out.
     */
    public static void holdChunks(Arena arena, boolean hold) {
        ChunkPos chunk = ChunkPos.containing(arena.center());
        if (hold) {
            arena.level().getChunkSource().addTicketWithRadius(ARENA_TICKET, chunk, TICKET_RADIUS);
        } else {
            arena.level().getChunkSource().removeTicketWithRadius(ARENA_TICKET, chunk, TICKET_RADIUS);
        }
    }

    public record Arena(int slot, ServerLevel level, BlockPos center) {
        /** Position de spawn d'un fighter : équipe 0 au nord (-z), équipe 1 au sud (+z). */
        public Vec3 spawnPos(int team, int index) {
            // +0.5 centres the fighter on the block, and Y+1 stands it on the floor. For example,
            // team 1 with index 3 gives (cx-5.5, cy+1, cz+8.5).
            double x = center.getX() + 0.5 + SPAWN_OFFSETS[index % SPAWN_OFFSETS.length];
            double z = center.getZ() + 0.5 + (team == 0 ? -8.0 : 8.0);
            return new Vec3(x, center.getY() + 1, z);
        }

        /** Yaw face à l'adversaire de l'équipe opposée. */
        public float spawnYaw(int team) {
            // Yaw 0 faces +Z (south), so team 0 at the north looks at team 1. Yaw 180 faces back
            // north.
            return team == 0 ? 0f : 180f;
        }

        public Vec3 spectatorPos(int team) {
            // At ±16.5 the spectator is just past the wall, which ends 15.7 out. At 8 up they are
            // above the wall yet under the roof. Yaw -90 faces +X and yaw 90 faces -X, toward the
            // centre.
            return new Vec3(center.getX() + 0.5 + (team == 0 ? -16.5 : 16.5), center.getY() + 8, center.getZ() + 0.5);
        }

        public float spectatorYaw(int team) {
            return team == 0 ? -90f : 90f;
        }

        public float spectatorPitch() {
            return 25f;
        }

        public AABB bounds() {
            // The box runs 4 blocks past RADIUS on the low side and 5 on the high side, because
            // the block at +18 spans to +19. Both spectator spots lie inside it.
            return new AABB(center.getX() - RADIUS - 4, center.getY() - 3, center.getZ() - RADIUS - 4,
                    center.getX() + RADIUS + 5, center.getY() + CEILING + 3, center.getZ() + RADIUS + 5);
        }

        /** Vrai si la position est à l'intérieur (ou juste au-dessus) de l'arène. */
        public boolean isInside(Vec3 pos) {
            // This is the same 14.5 circle as the floor test in ArenaBuilder, measured from the
            // middle of the centre block.
            double dx = pos.x - (center.getX() + 0.5);
            double dz = pos.z - (center.getZ() + 0.5);
            return dx * dx + dz * dz <= (RADIUS + 0.5) * (RADIUS + 0.5)
                    && pos.y >= center.getY() - 0.5 && pos.y <= center.getY() + CEILING;
        }
    }
}
