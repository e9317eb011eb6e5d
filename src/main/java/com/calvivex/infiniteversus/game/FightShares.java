package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.item.relic.RelicAllies;
import com.calvivex.infiniteversus.registry.ModAttachments;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jspecify.annotations.Nullable;

/**
 * Per-player damage shares.
 *
 * <p>Hits are credited to their player directly or through ownership: relic allies
 * and pets credit their bound player. Mob-vs-mob hits credit no one.</p>
 *
 * <p>Death rewards every player whose part is at least 10 % of the enemy's
 * maximum health, plus the killer. The loot table rolls independently for every
 * participant with that participant as the attacking player. Each drop is tagged to
 * its player, glowing and named in that player's colour.</p>
 */
public final class FightShares {
    /** Minimum enemy-health part a player needs on death to share the loot. */
    public static final float MIN_SHARE = 0.1F;

    /** Colour wheel for loot names (RGB). Each player starts at a slot picked from their UUID and takes the next free one. */
    public static final int[] COLORS = {
            0xFF5555, 0x55FF55, 0x55FFFF, 0xFFFF55, 0xFF55FF, 0xFFAA00,
            0x5599FF, 0xAA66FF, 0xFFFFFF, 0x00CC99, 0xFF88AA, 0xAAFF22,
    };

    /**
     * Running damage total for one player, together with the latest instance seen for that player.
     */
    public static final class Share {
        private float damage;
        private ServerPlayer player;

        Share(ServerPlayer player) {
            this.player = player;
        }

        public float damage() {
            return damage;
        }
    }

    private FightShares() {
    }

    /** Credit one damage event to the responsible player. */
    public static void record(Map<UUID, Share> shares, LivingEntity victim, DamageSource source, float lost) {
        ServerPlayer player = creditedPlayer(victim, source);
        // Hits that credit no player, and non-positive amounts, leave the shares unchanged.
        if (player == null || lost <= 0.0F) {
            return;
        }
        Share share = shares.computeIfAbsent(player.getUUID(), ignored -> new Share(player));
        share.damage += lost;
        // The newest instance replaces the stored one, so a player who rejoined is tracked through
        // their current object.
        share.player = player;
    }

    /**
     * The player credited for a hit: the attacking player, the owner of a relic ally
     * or pet, or, for damage without an attacker, the player who last hurt the victim.
     */
    public static @Nullable ServerPlayer creditedPlayer(LivingEntity victim, DamageSource source) {
        Entity entity = source.getEntity();
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        // With no attacker, the victim's last-hurt-by-player memory is used while it lasts. An
        // attacker on a non-server level credits no one.
        if (entity == null || !(victim.level() instanceof ServerLevel level)) {
            if (entity == null && victim.getLastHurtByPlayerMemoryTime() > 0
                    && victim.getLastHurtByPlayer() instanceof ServerPlayer player) {
                return player;
            }
            return null;
        }
        // Relic allies are checked before pets. An owner who is offline gives null, so the hit
        // credits no one.
        UUID owner = RelicAllies.ownerOf(entity);
        if (owner != null) {
            return level.getServer().getPlayerList().getPlayer(owner);
        }
        return entity instanceof OwnableEntity ownable && ownable.getOwner() instanceof ServerPlayer player
                ? player : null;
    }

    /**
     * Players that fought the dying mob: qualifying shares, the killer, then their
     * nearby allies.
     */
    public static List<ServerPlayer> participants(VersusMonster mob, @Nullable DamageSource killingBlow) {
        ServerPlayer killer = killingBlow == null ? null : creditedPlayer(mob, killingBlow);
        // For example, a mob with 200 max health needs a 20-damage share.
        float threshold = mob.getMaxHealth() * MIN_SHARE;

        List<Map.Entry<UUID, Share>> entries = new ArrayList<>(mob.playerShares().entrySet());
        // Heaviest contributors come first, which also sets the order in which colours are
        // assigned.
        entries.sort(Comparator.<Map.Entry<UUID, Share>>comparingDouble(entry -> entry.getValue().damage).reversed());

        List<ServerPlayer> players = new ArrayList<>();
        MinecraftServer server = mob.level().getServer();
        for (Map.Entry<UUID, Share> entry : entries) {
            boolean killingBlowPlayer = killer != null && killer.getUUID().equals(entry.getKey());
            // The 0.001 slack lets float sums such as 19.9999 count against a threshold of 20. The
            // killer qualifies with any share.
            if (entry.getValue().damage >= threshold - 1.0E-3F || killingBlowPlayer) {
                ServerPlayer player = resolve(server, entry.getKey(), entry.getValue());
                if (player != null) {
                    players.add(player);
                }
            }
        }
        // The killer is appended when they have no recorded share at all.
        if (killer != null && players.stream().noneMatch(player -> player.getUUID().equals(killer.getUUID()))) {
            players.add(killer);
        }

        return Parties.withNearbyAllies(players, mob);
    }

    /** The online player, or their last tracked instance while it is not removed. */
    private static @Nullable ServerPlayer resolve(@Nullable MinecraftServer server, UUID id, Share share) {
        // The online instance is preferred. A player who left counts only until their stored
        // instance is removed.
        ServerPlayer online = server == null ? null : server.getPlayerList().getPlayer(id);
        if (online != null) {
            return online;
        }
        return share.player.isRemoved() ? null : share.player;
    }

    /** One colour per player, with no repeats until the wheel is exhausted. */
    public static int[] colors(List<? extends Player> players) {
        int[] colors = new int[players.size()];
        boolean[] used = new boolean[COLORS.length];
        for (int i = 0; i < players.size(); i++) {
            // floorMod keeps negative hash codes in range. With 12 colours, a hash of -5 gives
            // slot 7.
            int index = Math.floorMod(players.get(i).getUUID().hashCode(), COLORS.length);
            // Probe forward to the next free slot. After 12 players every slot is used, the loop
            // ends where it started, and colours repeat.
            for (int step = 0; step < COLORS.length && used[index]; step++) {
                index = (index + 1) % COLORS.length;
            }
            used[index] = true;
            colors[i] = COLORS[index];
        }
        return colors;
    }

    /** One independent roll for every participant, with that player as the attacker. */
    public static void dropShared(VersusMonster mob, ServerLevel level, DamageSource source, ResourceKey<LootTable> lootTable,
                                  List<ServerPlayer> participants) {
        LootTable table = level.getServer().reloadableRegistries().getLootTable(lootTable);
        ServerPlayer killer = creditedPlayer(mob, source);
        int[] colors = colors(participants);
        for (int i = 0; i < participants.size(); i++) {
            ServerPlayer player = participants.get(i);
            int color = colors[i];
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.THIS_ENTITY, mob)
                    .withParameter(LootContextParams.ORIGIN, mob.position())
                    .withParameter(LootContextParams.DAMAGE_SOURCE, source)
                    .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, player)
                    .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY,
                            player == killer ? source.getDirectEntity() : player)
                    .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
                    .withLuck(player.getLuck())
                    .create(LootContextParamSets.ENTITY);
            // Every stack from this roll is spawned as loot reserved for this participant, in
            // their colour.
            table.getRandomItems(params, mob.getLootTableSeed(), stack -> reserve(level, mob, stack, player, color));
        }
    }

    /** Spawn one stack as a shared, glowing loot item owned by {@code owner}. */
    public static @Nullable ItemEntity reserve(ServerLevel level, Entity origin, ItemStack stack, ServerPlayer owner, int color) {
        // An empty stack spawns nothing and returns null.
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, origin.getX(), origin.getY(), origin.getZ(), stack);
        item.setDefaultPickUpDelay();
        // The ItemEntity target means only the owner can pick the item up.
        item.setTarget(owner.getUUID());
        // The expiry window starts now, before the item enters the world.
        LootExpiry.mark(item);
        item.setGlowingTag(true);
        item.setCustomName(Component.literal(owner.getName().getString()).withColor(color));
        item.setCustomNameVisible(true);
        // Store the owner and colour with the item itself.
        item.setAttached(ModAttachments.LOOT_OWNER, new LootOwner(owner.getUUID(), color));
        level.addFreshEntity(item);
        return item;
    }
}
