package com.calvivex.infiniteversus.structure;

import com.calvivex.infiniteversus.registry.ModAttachments;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Loot chests and barrels loot each player once: every opener gets their own roll of the container's loot table.
 * This rebuilds the vanilla opening — stats, piglin anger, blocked check — around the player's own roll, and wraps
 * the break so the breaker drops their own loot.
 */
public final class SharedLoot {
    private SharedLoot() {}

    public static void init() {
        // Only server-side, non-spectator players are handled. Clients and spectators keep vanilla
        // behaviour.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (!(level instanceof ServerLevel server)
                || !(player instanceof ServerPlayer serverPlayer)
                || player.isSpectator()) {
                return InteractionResult.PASS;
            }
            // Sneaking with an item in hand leaves the click to the item.
            if (player.isSecondaryUseActive()
                && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty())) {
                return InteractionResult.PASS;
            }
            // PASS leaves vanilla's own handling to run when nothing shared was opened.
            return open(server, serverPlayer, hit.getBlockPos()) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        });
        // BEFORE can cancel the break, and AFTER drops loot once the block is gone.
        PlayerBlockBreakEvents.BEFORE.register(SharedLoot::beforeBreak);
        PlayerBlockBreakEvents.AFTER.register(SharedLoot::afterBreak);
    }

    /**
     * A chest or barrel that still carries a loot table or already has a shared record. Containers without either
     * are ordinary player storage.
     */
    public static boolean isShared(@Nullable BlockEntity entity) {
        // Chest and barrel block entities are both RandomizableContainerBlockEntity, which the
        // cast relies on. A null entity is never shared.
        return (entity instanceof ChestBlockEntity
                    || entity instanceof BarrelBlockEntity)
            && (((RandomizableContainerBlockEntity) entity).getLootTable() != null
                || entity.hasAttached(ModAttachments.SHARED_LOOT));
    }

    /** Opens the player's own view of a shared chest or barrel; false when nothing shared was opened. */
    public static boolean open(ServerLevel level, ServerPlayer player, BlockPos pos) {
        BlockEntity entity = level.getBlockEntity(pos);
        BlockState state = level.getBlockState(pos);
        BlockPos partnerPos = null;
        BlockEntity partner = null;
        if (entity instanceof ChestBlockEntity && state.getBlock() instanceof ChestBlock
            && ChestBlock.getBlockType(state) != DoubleBlockCombiner.BlockType.SINGLE) {
            partnerPos = ChestBlock.getConnectedBlockPos(pos, state);
            partner = level.getBlockEntity(partnerPos);
            // A partner that is not a chest entity of the same block is ignored, and the chest
            // opens as a single.
            if (!(partner instanceof ChestBlockEntity) || level.getBlockState(partnerPos).getBlock() != state.getBlock()) {
                partnerPos = null;
                partner = null;
            }
        }
        // If either half is shared, the whole double chest opens here.
        if (!isShared(entity) && !isShared(partner)) {
            return false;
        }
        BaseContainerBlockEntity chest = (BaseContainerBlockEntity) entity;
        // canOpen applies each half's own lock, and either half can refuse.
        if (!chest.canOpen(player) || partner != null && !((BaseContainerBlockEntity) partner).canOpen(player)) {
            return false;
        }
        // Only chests are checked for a blocked lid. Barrels skip this check.
        if (entity instanceof ChestBlockEntity
            && (ChestBlock.isChestBlockedAt(level, pos) || partnerPos != null && ChestBlock.isChestBlockedAt(level, partnerPos))) {
            return false;
        }
        // A guarded site refuses the opening with vanilla's locked-chest sound and highlights the refusing block.
        Component refusal = GuardedSites.refusal(level, player, pos);
        // refused records which half refused, so the highlight lands on it while the sound plays
        // at the clicked block.
        BlockPos refused = pos;
        if (refusal == null && partnerPos != null) {
            refusal = GuardedSites.refusal(level, player, partnerPos);
            refused = partnerPos;
        }
        if (refusal != null) {
            player.sendOverlayMessage(refusal.copy().withStyle(ChatFormatting.RED));
            level.playSound(null, pos, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 1.0F, 1.0F);
            GuardedSites.highlight(level, player, refused);
            // True, so vanilla does not go on to open the real container.
            return true;
        }
        Container container = personal(level, player, chest);
        if (partner != null) {
            Container partnerContainer = personal(level, player, (BaseContainerBlockEntity) partner);
            // The FIRST half goes first, matching vanilla's double-chest slot order.
            boolean thisFirst = ChestBlock.getBlockType(state) == DoubleBlockCombiner.BlockType.FIRST;
            Container double_ = thisFirst
                ? new PersonalContainer.Pair(container, pos, partnerContainer, partnerPos)
                : new PersonalContainer.Pair(partnerContainer, partnerPos, container, pos);
            Component title = Component.translatable("container.infiniteversus.shared_loot.large");
            player.openMenu(new SimpleMenuProvider(
                (syncId, inventory, p) -> ChestMenu.sixRows(syncId, inventory, double_), title));
        } else {
            Component title = Component.translatable(entity instanceof BarrelBlockEntity
                ? "container.infiniteversus.shared_loot.barrel"
                : "container.infiniteversus.shared_loot");
            player.openMenu(new SimpleMenuProvider(
                (syncId, inventory, p) -> ChestMenu.threeRows(syncId, inventory, container), title));
        }
        player.awardStat(
            entity instanceof BarrelBlockEntity
                ? Stats.CUSTOM.get(Stats.OPEN_BARREL)
                : Stats.CUSTOM.get(Stats.OPEN_CHEST));
        // Opening a shared container angers nearby piglins, as opening any chest does in vanilla.
        PiglinAi.angerNearbyPiglins(level, player, true);
        return true;
    }

    /** The player's own copy of the container's loot, rolled and recorded on their first opening. */
    private static Container personal(ServerLevel level, ServerPlayer player, BaseContainerBlockEntity chest) {
        // An unshared half of a double chest shows its real inventory.
        if (!isShared(chest)) {
            return chest;
        }
        SharedChest shared = share(chest);
        ItemContainerContents contents = shared.of(player.getUUID()).orElse(null);
        if (contents == null) {
            contents = ItemContainerContents.fromItems(roll(level, chest.getBlockPos(), shared, player));
            // The first roll is saved at once, so reopening never rolls again.
            save(chest, player.getUUID(), contents);
        }
        return new PersonalContainer(chest, player.getUUID(), contents);
    }

    /**
     * The chest's shared record, claiming its loot table on first contact and renewing the record when the round at
     * its position changes.
     */
    public static SharedChest share(BaseContainerBlockEntity chest) {
        SharedChest shared = chest.getAttached(ModAttachments.SHARED_LOOT);
        // Outside a server level the round is taken as 0.
        int round = chest.getLevel() instanceof ServerLevel level ? GuardedSites.roundAt(level, chest.getBlockPos()) : 0;
        if (shared == null) {
            // Callers pass shared containers, so a container with no record here still holds its
            // loot table.
            RandomizableContainerBlockEntity randomizable = (RandomizableContainerBlockEntity) chest;
            shared = new SharedChest(randomizable.getLootTable(), randomizable.getLootTableSeed(), Map.of(), round);
            // Clear the table so vanilla never fills the container's own inventory from it.
            randomizable.setLootTable(null);
            chest.setAttached(ModAttachments.SHARED_LOOT, shared);
            chest.setChanged();
        } else if (shared.round() != round) {
            shared = shared.renewed(round);
            chest.setAttached(ModAttachments.SHARED_LOOT, shared);
            chest.setChanged();
        }
        return shared;
    }

    /**
     * Does nothing until share has created a record.
     */
    static void save(BaseContainerBlockEntity chest, UUID player, ItemContainerContents contents) {
        SharedChest shared = chest.getAttached(ModAttachments.SHARED_LOOT);
        if (shared == null || chest.isRemoved()) {
            return; // a removed container must not get its record back
        }
        chest.setAttached(ModAttachments.SHARED_LOOT, shared.with(player, contents));
        chest.setChanged();
    }

    private static NonNullList<ItemStack> roll(ServerLevel level, BlockPos pos, SharedChest shared, ServerPlayer player) {
        ResourceKey<LootTable> key = shared.table();
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key);
        // Advancement triggers go to real players only.
        if (!(player instanceof FakePlayer)) {
            CriteriaTriggers.GENERATE_LOOT.trigger(player, key);
        }
        LootParams params = new LootParams.Builder(level)
            .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
            .withLuck(player.getLuck())
            .withParameter(LootContextParams.THIS_ENTITY, player)
            .create(LootContextParamSets.CHEST);
        // A fixed seed gives each player and round their own repeatable roll; seed 0 rolls at random.
        UUID id = player.getUUID();
        // With a nonzero seed, round 0 gives seed ^ mostBits ^ rotl(leastBits, 31). Each later
        // round also XORs in the round times the constant, so players and rounds differ but each
        // roll repeats. Seed 0 gives a fresh random roll every time.
        long seed = shared.seed() == 0L
            ? level.getRandom().nextLong()
            : shared.seed() ^ id.getMostSignificantBits() ^ Long.rotateLeft(id.getLeastSignificantBits(), 31)
                ^ (long) shared.round() * -7046029254386353131L;
        SimpleContainer container = new SimpleContainer(27);
        table.fill(container, params, seed);
        return container.getItems();
    }

    private static boolean beforeBreak(
        Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity entity) {
        // True lets breaks of anything unshared, or off the server, go ahead untouched.
        if (!(level instanceof ServerLevel server) || !(player instanceof ServerPlayer serverPlayer) || !isShared(entity)) {
            return true;
        }
        // A guarded site refuses the break unless the player is in creative.
        Component refusal = GuardedSites.refusal(server, serverPlayer, pos);
        if (refusal != null && !player.isCreative()) {
            serverPlayer.sendOverlayMessage(refusal.copy().withStyle(ChatFormatting.RED));
            GuardedSites.highlight(server, serverPlayer, pos);
            return false;
        }
        // Outside creative, breaking a shared container takes sneaking.
        if (!player.isCreative() && !player.isShiftKeyDown()) {
            serverPlayer.sendOverlayMessage(Component.translatable("message.infiniteversus.shared_loot.sneak_to_break")
                .withStyle(ChatFormatting.YELLOW));
            return false;
        }
        // Claim the loot table before the block goes, so the break handler below finds the shared record.
        share((BaseContainerBlockEntity) entity);
        return true;
    }

    /** Drops the breaker's own loot from the broken shared container. */
    private static void afterBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity entity) {
        // Creative breaks drop no loot.
        if (!(level instanceof ServerLevel server)
            || !(player instanceof ServerPlayer serverPlayer)
            || player.isCreative()
            || !(entity instanceof BaseContainerBlockEntity chest)) {
            return;
        }
        SharedChest shared = chest.getAttached(ModAttachments.SHARED_LOOT);
        // Without a record there is no personal loot to drop.
        if (shared == null) {
            return;
        }
        // 27 slots, matching the personal container and the roll.
        NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);
        ItemContainerContents contents = shared.of(player.getUUID()).orElse(null);
        if (contents != null) {
            contents.copyInto(items);
        } else {
            // The breaker never opened it: roll their loot now.
            items = roll(server, pos, shared, serverPlayer);
        }
        // Only the breaker's loot drops. Other players' records go with the block.
        Containers.dropContents(level, pos, items);
    }
}
