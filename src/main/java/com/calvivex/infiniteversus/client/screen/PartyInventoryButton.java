package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.game.Parties;
import com.calvivex.infiniteversus.network.PartyActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * A "Party" button on the survival inventory, next to the recipe-book button. One click
 * opens the party screen.
 */
public final class PartyInventoryButton {
	public static final int WIDTH = 20;
	public static final int HEIGHT = 18;

	/** Horizontal distance from the recipe-book button. */
	private static final int OFFSET = 22;

	private PartyInventoryButton() {}

	public static void init() {
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (screen instanceof InventoryScreen inventory
					&& ClientPlayNetworking.canSend(PartyActionPayload.TYPE)) {
				attach(inventory);
			}
		});
	}

	private static void attach(InventoryScreen screen) {
		ImageButton recipes = recipeButton(screen);
		// Without a recipe-book button to anchor to, no party button is added.
		if (recipes == null) {
			return;
		}

		Button button = Button.builder(Component.empty(),
						b -> ClientPlayNetworking.send(
								new PartyActionPayload(Parties.Action.OPEN.ordinal(), Parties.NOBODY)))
				.bounds(recipes.getX() + OFFSET, recipes.getY(), WIDTH, HEIGHT)
				.tooltip(Tooltip.create(Component.translatable("infiniteversus.party.button.tooltip")))
				.createNarration(supplier -> Component.translatable("infiniteversus.party.button"))
				.build();
		// Added to the screen's widget list so it is drawn and receives clicks like the
		// inventory's own buttons.
		Screens.getWidgets(screen).add(button);

		// The recipe button repositions itself whenever the recipe book opens; follow it.
		ScreenEvents.beforeExtract(screen).register((s, graphics, mouseX, mouseY, tickDelta) -> {
			// Copied every frame, so the party button stays 22 pixels right of the recipe button
			// wherever it moves.
			button.setX(recipes.getX() + OFFSET);
			button.setY(recipes.getY());
		});
		// Drawn after the screen so the figures sit on top of the button, whose label is empty.
		ScreenEvents.afterExtract(screen)
				.register((s, graphics, mouseX, mouseY, tickDelta) -> drawIcon(graphics, button));
	}

	@Nullable
	private static ImageButton recipeButton(InventoryScreen screen) {
		// The first image button on the inventory screen is taken as the recipe-book button.
		for (var widget : Screens.getWidgets(screen)) {
			if (widget instanceof ImageButton image) {
				return image;
			}
		}
		return null;
	}

	/** Three small figures drawn over the button. */
	private static void drawIcon(GuiGraphicsExtractor graphics, Button button) {
		int x = button.getX();
		int y = button.getY();
		int side = 0xFFB0E8FF;
		int front = 0xFFFFFFFF;
		// Two figures behind on either side, one in front in the middle.
		graphics.fill(x + 4, y + 5, x + 7, y + 8, side);
		graphics.fill(x + 3, y + 9, x + 8, y + 14, side);
		graphics.fill(x + 13, y + 5, x + 16, y + 8, side);
		graphics.fill(x + 12, y + 9, x + 17, y + 14, side);
		graphics.fill(x + 8, y + 4, x + 12, y + 8, front);
		graphics.fill(x + 7, y + 9, x + 13, y + 15, front);
	}
}
