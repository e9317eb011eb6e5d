/*
 * Shows the eggs in the bag held in one hand as a scrollable list, and changes the bag only by
 * sending actions to the server. init lays out the panel and a store-all button, then refresh
 * reads the bag into shown and the sorted entries. tick closes the screen once the hand no longer
 * holds a bag, and re-reads whenever the bag's contents differ from shown. Clicks and scrolling
 * map mouse positions to rows through listTop, scroll and ROW_HEIGHT, the same values the render
 * pass uses to place rows.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.companion.EggBagContents;
import com.calvivex.infiniteversus.companion.EggBagItem;
import com.calvivex.infiniteversus.companion.EggBags;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.network.EggBagActionPayload;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Lists the eggs in the bag held in the given hand, one rarity-striped row per fighter.
 * Click a row to take one egg from the bag; shift-click for the whole stack.
 *
 * <p>The bag's {@link EggBagContents} are compared every tick and re-read when they change,
 * so taking an egg updates its row while the screen stays open.
 */
public class EggBagScreen extends Screen {
	private static final int PANEL_WIDTH = 300;
	private static final int PANEL_HEIGHT = 230;
	private static final int ROW_HEIGHT = 24;
	private static final int GOLD = 0xFFFFC857;

	private final InteractionHand hand;
	/**
	 * Contents as last read by refresh; tick compares the bag's current contents against this to
	 * decide whether to re-read.
	 */
	private EggBagContents shown = EggBagContents.EMPTY;
	private List<Map.Entry<FighterDefinition, Integer>> entries = List.of();
	/**
	 * Pixel offset of the list from its first row, held by clampScroll between zero and however
	 * far the rows overflow the list area.
	 */
	private double scroll;

	private int x0;
	private int y0;
	private int listTop;

	public EggBagScreen(InteractionHand hand) {
		super(Component.translatable("item.infiniteversus.egg_bag"));
		this.hand = hand;
	}

	private ItemStack bag() {
		// Returns an empty stack rather than null when there is no client or player.
		return minecraft != null && minecraft.player != null ? minecraft.player.getItemInHand(hand) : ItemStack.EMPTY;
	}

	public List<Map.Entry<FighterDefinition, Integer>> entries() {
		return entries;
	}

	@Override
	protected void init() {
		// Centres the fixed-size panel; every other position on the screen is an offset from x0
		// and y0.
		x0 = (width - PANEL_WIDTH) / 2;
		y0 = (height - PANEL_HEIGHT) / 2;
		listTop = y0 + 30;

		// Store-all sends an empty fighter id because it is not tied to a row; the resulting
		// change shows once tick sees different contents.
		addRenderableWidget(Button.builder(Component.translatable("infiniteversus.egg_bag.store_all"),
				b -> ClientPlayNetworking.send(
						new EggBagActionPayload(hand.ordinal(), EggBags.Action.STORE_ALL.ordinal(), "")))
				.bounds(x0 + PANEL_WIDTH - 90, y0 + 6, 82, 16)
				.build());
		// Runs after y0 is set, because clampScroll needs listTop and listBottom, which both
		// derive from it.
		refresh();
	}

	@Override
	public void tick() {
		super.tick();
		ItemStack bag = bag();
		// The hand may have switched to another item while the screen is open, so the check
		// repeats every tick.
		if (!EggBags.isBag(bag)) {
			onClose();
			return;
		}
		// Re-read the contents when they change, so a taken egg's row updates
		// without the screen being reopened.
		if (!EggBags.contents(bag).equals(shown)) {
			refresh();
		}
	}

	private void refresh() {
		shown = EggBags.contents(bag());
		entries = EggBagItem.sorted(shown);
		clampScroll();
	}

	private int listBottom() {
		return y0 + PANEL_HEIGHT - 20;
	}

	private void clampScroll() {
		// The list area is PANEL_HEIGHT - 20 - 30 = 180 px tall, so 10 rows (240 px) allow at most
		// 60 px of scroll, while 5 rows (120 px) allow none.
		scroll = Mth.clamp(scroll, 0.0, Math.max(0, entries.size() * ROW_HEIGHT - (listBottom() - listTop)));
	}

	private boolean inList(double x, double y) {
		return x >= x0 + 8 && x < x0 + PANEL_WIDTH - 8 && y >= listTop && y < listBottom();
	}

	private int rowAt(double y) {
		// With listTop 100, scroll 30 and y 150, (150 - 100 + 30) / 24 = 3.33 floors to row 3;
		// floor rather than a plain cast keeps points just above listTop negative, so they give
		// -1.
		int index = (int) Math.floor((y - listTop + scroll) / ROW_HEIGHT);
		return index >= 0 && index < entries.size() ? index : -1;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (super.mouseClicked(event, doubleClick)) {
			return true;
		}
		// rowAt checks only the vertical position, so inList first limits hits to the list area
		// and its side margins.
		int index = inList(event.x(), event.y()) ? rowAt(event.y()) : -1;
		if (index >= 0) {
			// Shift takes the whole stack of that fighter's eggs; the row's fighter id tells the
			// server which eggs are meant.
			EggBags.Action action =
					event.hasShiftDown() ? EggBags.Action.TAKE_STACK : EggBags.Action.TAKE_ONE;
			ClientPlayNetworking.send(
					new EggBagActionPayload(hand.ordinal(), action.ordinal(), entries.get(index).getKey().id()));
			return true;
		}
		return false;
	}

	@Override
	public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
		if (inList(x, y)) {
			// Wheel up gives a positive scrollY and lowers scroll, moving toward the first row by
			// ROW_HEIGHT pixels per unit.
			scroll -= scrollY * ROW_HEIGHT;
			clampScroll();
			return true;
		}
		return super.mouseScrolled(x, y, scrollX, scrollY);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
		graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, GOLD);

		graphics.text(font, title.copy().withStyle(ChatFormatting.BOLD), x0 + 8, y0 + 8, GOLD, true);
		Component total = Component.translatable(
				"item.infiniteversus.egg_bag.total",
				shown.total(),
				shown.eggs().size());
		graphics.text(font, total, x0 + 8, y0 + 18, 0xFF888890, false);

		int bottom = listBottom();
		if (entries.isEmpty()) {
			graphics.centeredText(
					font,
					Component.translatable("item.infiniteversus.egg_bag.empty").withStyle(ChatFormatting.GRAY),
					x0 + PANEL_WIDTH / 2,
					listTop + 30,
					0xFFFFFFFF);
		}

		// Clips rows that are only partly scrolled into view to the list area.
		graphics.enableScissor(x0 + 8, listTop, x0 + PANEL_WIDTH - 8, bottom);
		for (int i = 0; i < entries.size(); i++) {
			int y = listTop + i * ROW_HEIGHT - (int) scroll;
			// Skips rows lying wholly above or below the visible area.
			if (y + ROW_HEIGHT < listTop || y >= bottom) {
				continue;
			}
			FighterDefinition definition = entries.get(i).getKey();
			boolean hovered = inList(mouseX, mouseY) && mouseY >= y && mouseY < y + ROW_HEIGHT;
			graphics.fill(x0 + 8, y, x0 + PANEL_WIDTH - 8, y + ROW_HEIGHT - 2, hovered ? 0xFF2A2A34 : 0xFF18181E);
			// Keeps only the RGB bits of the rarity colour and forces full alpha, so the text and
			// stripe draw opaque.
			int color = 0xFF000000 | (definition.rarity().textColor() & 0x00FFFFFF);
			graphics.fill(x0 + 8, y, x0 + 10, y + ROW_HEIGHT - 2, color);

			Mob mob = PreviewEntities.get(definition);
			if (mob != null) {
				GuiEntityDrawing.draw(graphics, mob, x0 + 12, y + 1, x0 + 32, y + ROW_HEIGHT - 3, -25f);
			}
			graphics.text(
					font, font.plainSubstrByWidth(definition.displayName().getString(), 150), x0 + 36, y + 3, color, false);
			graphics.text(font, definition.rarity().displayName(), x0 + 36, y + 12, 0xFF9A9AA4, false);

			String count = "×" + entries.get(i).getValue();
			// The count's right edge sits 14 px inside the panel's right edge.
			graphics.text(font, count, x0 + PANEL_WIDTH - 14 - font.width(count), y + 7, 0xFFFFFFFF, true);
		}
		graphics.disableScissor();

		graphics.text(
				font,
				Component.translatable("infiniteversus.egg_bag.help").withStyle(ChatFormatting.DARK_GRAY),
				x0 + 8,
				bottom + 6,
				0xFFFFFFFF,
				false);

		// Widgets are drawn after the panel, so the store-all button appears on top of it.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while the bag is open.
		return false;
	}
}
