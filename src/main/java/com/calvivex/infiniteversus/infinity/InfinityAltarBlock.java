/*
 * Ties a player-facing altar block to its InfinityAltarBlockEntity, which owns the relic slots,
 * the awakening countdown and the rift. Holding a key calls the entity's insert on the server,
 * while an empty or non-key hand either reports what is missing or, when sneaking, pulls every
 * relic back out. A server-only ticker drives the countdown and rift, and the ACTIVE property,
 * which the entity flips when the rift opens or closes, only changes how dense the client-side
 * particles are.
 */
package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.registry.ModBlockEntities;

import java.util.List;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The altar that takes one relic key per Secret fighter. Bring a key item to slot it; once every
 * slot is filled the altar awakens and a rift opens on top.
 */
public class InfinityAltarBlock extends BaseEntityBlock {
    /** On while the rift is open. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /**
     * Three stacked boxes in sixteenths of a block: a 14-wide base up to 4, a narrower 10-wide
     * pillar from 4 to 12, and a full-width top from 12 to 16.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(1, 0, 1, 15, 4, 15),
            Block.box(3, 4, 3, 13, 12, 13),
            Block.box(0, 12, 0, 16, 16, 16));

    public InfinityAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The block entity's setActive flips ACTIVE to true when the rift opens and back to false
        // when it closes.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<InfinityAltarBlock> codec() {
        // The codec rebuilds only from block properties; ACTIVE lives in the state and the slotted
        // relics live in the block entity's saved data.
        return simpleCodec(InfinityAltarBlock::new);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /** Slot a key item for any unplaced relic; refuse anything else. */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // TRY_WITH_EMPTY_HAND lets the game fall through to useWithoutItem, so a sneaking player
        // holding any non-key item can still take the relics back or read the status.
        if (!InfinityAltarBlockEntity.isKey(stack)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (!(level.getBlockEntity(pos) instanceof InfinityAltarBlockEntity altar)) return InteractionResult.PASS;
        // The client reports success so the hand swings, but slotting happens only on the server.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;

        // isKey has already passed, so on the server insert fails only when that key's slot is
        // filled; creative players keep their stack because consume is false for them.
        if (!altar.insert(stack, !player.hasInfiniteMaterials())) {
            player.sendOverlayMessage(Component.translatable("infiniteversus.altar.already",
                    stack.getHoverName()).withStyle(ChatFormatting.GRAY));
            return InteractionResult.FAIL;
        }
        int count = altar.count();
        player.sendOverlayMessage(Component.translatable("infiniteversus.altar.inserted",
                count, altar.relics().size()).withStyle(ChatFormatting.LIGHT_PURPLE));
        // The pitch climbs with each relic, so the third slotted key plays at 0.8 + 3 × 0.05 =
        // 0.95.
        serverLevel.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1f, 0.8f + count * 0.05f);
        serverLevel.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.3, pos.getZ() + 0.5,
                12, 0.4, 0.3, 0.4, 0.03);
        // A full altar means insert has just started the 60-tick awakening; the rift itself is
        // opened later by the server ticker.
        if (altar.complete()) {
            player.sendSystemMessage(Component.translatable("infiniteversus.altar.awakening")
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        }
        return InteractionResult.SUCCESS;
    }

    /** Read the altar's state; shift right-click recovers the slotted relics. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof InfinityAltarBlockEntity altar)) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // Sneak-use takes the relics only if at least one is slotted; takeAll also cancels any
        // countdown and removes the rift, and an empty altar falls through to the status message.
        if (player.isSecondaryUseActive() && altar.count() > 0) {
            for (ItemStack returned : altar.takeAll()) {
                player.getInventory().placeItemBackInInventory(returned, Prediction.SERVER_ONLY);
            }
            player.sendOverlayMessage(Component.translatable("infiniteversus.altar.taken").withStyle(ChatFormatting.GRAY));
            level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1f, 0.5f);
            return InteractionResult.SUCCESS;
        }
        player.sendSystemMessage(status(altar));
        return InteractionResult.SUCCESS;
    }

    /** What the altar still wants, for the player who opens it. */
    public static Component status(InfinityAltarBlockEntity altar) {
        // missing lists the empty slots' keys in slot order.
        List<Item> missing = altar.missing();
        // No key is missing, so the altar is either still counting down or finished and holding
        // its rift open; the ticker reopens the rift if it disappears.
        if (missing.isEmpty()) {
            return Component.translatable(altar.awakening()
                    ? "infiniteversus.altar.awakening" : "infiniteversus.altar.open")
                    .withStyle(ChatFormatting.LIGHT_PURPLE);
        }
        MutableComponent list = Component.empty();
        // A comma is added before every name except the first, so two missing keys read "A, B".
        for (int i = 0; i < missing.size(); i++) {
            if (i > 0) list.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
            list.append(Component.translatable(missing.get(i).getDescriptionId()).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // The arguments are the filled count, the total slot count and the name list, for example
        // 2, 5 and three names.
        return Component.translatable("infiniteversus.altar.missing",
                altar.count(), altar.relics().size(), list).withStyle(ChatFormatting.GRAY);
    }

    /** A ring of portal motes drifting inward; denser while the altar is active. */
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        boolean open = state.getValue(ACTIVE);
        // Four particles per animation tick while the rift is open, one otherwise.
        int density = open ? 4 : 1;
        for (int i = 0; i < density; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 0.9;
            // Each mote starts on a circle of radius 0.9 around the block's centre, 1.2 to 1.8
            // blocks up, with a horizontal velocity pointing back toward the centre.
            level.addParticle(ParticleTypes.PORTAL,
                    pos.getX() + 0.5 + Math.cos(angle) * radius,
                    pos.getY() + 1.2 + random.nextDouble() * 0.6,
                    pos.getZ() + 0.5 + Math.sin(angle) * radius,
                    -Math.cos(angle) * 0.4, 0.0, -Math.sin(angle) * 0.4);
        }
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new InfinityAltarBlockEntity(pos, state);
    }

    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; the server tick runs the awakening countdown and reopens a
        // missing rift on a complete altar.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.INFINITY_ALTAR,
                (lvl, pos, blockState, altar) -> InfinityAltarBlockEntity.serverTick(lvl, pos, blockState, altar));
    }

    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Returning false keeps mobs from planning paths through the altar.
        return false;
    }
}
