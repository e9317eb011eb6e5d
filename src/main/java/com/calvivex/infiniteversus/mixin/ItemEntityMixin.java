package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.companion.EggBags;
import com.calvivex.infiniteversus.game.LootExpiry;
import com.calvivex.infiniteversus.game.LootOwner;
import com.calvivex.infiniteversus.registry.ModAttachments;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dropped item hooks: team color from the loot owner, server-side loot expiry, and egg-bag pickup.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin extends Entity {

	/**
	 * pickupDelay and target are read to match the conditions vanilla pickup checks.
	 */
	@Shadow private int pickupDelay;
	@Shadow private @Nullable UUID target;

	private ItemEntityMixin(EntityType<?> type, Level level) {
		super(type, level);
	}

	// The drop shows its loot owner's color when one is attached.
	@Override
	public int getTeamColor() {
		// A null attachment means no loot owner, so the vanilla team color is used.
		LootOwner owner = this.getAttached(ModAttachments.LOOT_OWNER);
		return owner != null ? owner.color() : super.getTeamColor();
	}

	/** Tracks the item for expiry and removes it once it has expired. */
	@Inject(method = "tick", at = @At("HEAD"), cancellable = true)
	private void infiniteversus$expire(CallbackInfo ci) {
		// Expiry is tracked and applied on the server only; client copies tick normally.
		if (this.level().isClientSide()) {
			return;
		}
		ItemEntity self = (ItemEntity) (Object) this;
		// adopt runs on every server tick, before the expiry check.
		LootExpiry.adopt(self);
		if (LootExpiry.expired(self)) {
			this.discard();
			// Cancelling stops the rest of tick from running on the entity that was just
			// discarded.
			ci.cancel();
		}
	}

	/** Vanilla pickup is skipped when the item went into an egg bag. */
	@Inject(method = "playerTouch", at = @At("HEAD"), cancellable = true)
	private void infiniteversus$eggBagPickup(Player player, CallbackInfo ci) {
		// While pickupDelay is nonzero, vanilla pickup would not happen either, so nothing is
		// tried.
		if (this.level().isClientSide() || this.pickupDelay != 0) {
			return;
		}
		// Respect the item's target player, as vanilla pickup does.
		if ((this.target == null || this.target.equals(player.getUUID()))
				&& EggBags.pickUp(player, (ItemEntity) (Object) this)) {
			// Vanilla pickup is skipped only when EggBags took the item; otherwise it proceeds.
			ci.cancel();
		}
	}
}
