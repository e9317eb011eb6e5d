/*
 * Defines a block with a block entity and an ACTIVE state that starts off. Using a rift key on it
 * tries to insert the key into its RiftAltarBlockEntity. Any other use falls back to
 * useWithoutItem, which opens the altar's menu through RiftAltars. Only the server gets a ticker,
 * RiftAltarBlockEntity.serverTick.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.registry.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Altar des failles : on y dépose une clé de faille, ou on choisit un royaume débloqué dans son
 * menu ; la sortie vers ce royaume s'ouvre au-dessus.
 */
public class RiftAltarBlock extends BaseEntityBlock {
    /** On while a realm is chosen and its rift stands above. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public RiftAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Placed altars start inactive.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<RiftAltarBlock> codec() {
        // Recreates the block from its properties through the constructor.
        return simpleCodec(RiftAltarBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    /** A rift key is slotted; anything else falls through to the menu. */
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // TRY_WITH_EMPTY_HAND sends the click on to useWithoutItem, so using a non-key item opens
        // the menu.
        if (!(stack.getItem() instanceof RiftKeyItem key)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // With no matching block entity, the use is passed on and nothing happens here.
        if (!(level.getBlockEntity(pos) instanceof RiftAltarBlockEntity altar)) return InteractionResult.PASS;
        // The client reports success without inserting anything; only the server changes the
        // altar.
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        // An altar that already holds a key refuses a second one and shows its menu instead.
        if (!altar.insert(stack, !player.hasInfiniteMaterials())) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Shown above the hotbar, naming the key's realm in that realm's chat colour.
        player.sendOverlayMessage(Component.translatable("infiniteversus.rift_altar.opened",
                key.realm().displayName()).withStyle(key.realm().chatColor()));
        // A null player plays the sound to everyone nearby, including the one who used the key.
        serverLevel.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0F, 0.9F);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!(level.getBlockEntity(pos) instanceof RiftAltarBlockEntity altar)) return InteractionResult.PASS;
        // On the client nothing opens, but SUCCESS is still returned.
        if (player instanceof ServerPlayer serverPlayer) {
            RiftAltars.open(serverPlayer, pos, altar);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RiftAltarBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. createTickerHelper returns one only when the given type is the
        // rift altar's.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.RIFT_ALTAR, RiftAltarBlockEntity::serverTick);
    }
}
