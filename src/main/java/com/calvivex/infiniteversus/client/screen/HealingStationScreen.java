/*
 * Draws a healing station from a StationPayload snapshot: a two-column grid of slots showing each
 * occupant, its owner, a health bar and the time left, and next to it the player's companions with
 * put buttons. Take and put buttons only send a StationActionPayload to the server. A new snapshot
 * arrives through update, which stores it, resets receivedAt and rebuilds the widgets so the
 * buttons match the new slots. Between snapshots, rendering estimates health and remaining seconds
 * from the time since receivedAt, at the fixed 0.2 health per second that the rate label also
 * shows.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.hud.MatchHud;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.companion.Companion;
import com.calvivex.infiniteversus.companion.CompanionEggItem;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.StationActionPayload;
import com.calvivex.infiniteversus.network.StationPayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Mob;

/**
 * The healing station: what's lying in each slot, who put it there, how hurt it is and how
 * long until it's done, plus a list of the player's own companions to put in.
 *
 * <p>Snapshot data arrives by packet and the values between packets are interpolated locally
 * from the wall clock, so health and time move smoothly instead of stepping per update.
 */
public class HealingStationScreen extends Screen {
	private static final int PANEL_WIDTH = 420;
	private static final int PANEL_HEIGHT = 230;
	private static final int SLOT_WIDTH = 124;
	private static final int SLOT_HEIGHT = 58;
	private static final int ROW_HEIGHT = 22;
	private static final int PINK = 0xFFFF80A8;

	/**
	 * init reads this to build buttons, so it is set in the constructor before any init call.
	 */
	private StationPayload data;
	/** When the last snapshot landed, for client-side interpolation between server updates. */
	private long receivedAt = Util.getMillis();

	private int x0;
	private int y0;

	public HealingStationScreen(StationPayload data) {
		super(Component.translatable("block.infiniteversus.healing_station"));
		this.data = data;
	}

	public StationPayload data() {
		return data;
	}

	public void update(StationPayload data) {
		this.data = data;
		receivedAt = Util.getMillis();
		// rebuildWidgets clears the old buttons and reruns init, so Take and Put reflect the new
		// slots and whether any slot is free.
		rebuildWidgets();
	}

	@Override
	protected void init() {
		x0 = (width - PANEL_WIDTH) / 2;
		y0 = (height - PANEL_HEIGHT) / 2;

		for (int i = 0; i < data.slots().size(); i++) {
			StationPayload.Slot slot = data.slots().get(i);
			// Take buttons are built only for occupied slots owned by this player; each captures
			// its slot's companion id when it is built.
			if (slot.empty() || !slot.mine()) {
				continue;
			}
			int[] corner = slotCorner(i);
			addRenderableWidget(Button.builder(Component.translatable("infiniteversus.station.take"), b -> ClientPlayNetworking.send(
							new StationActionPayload(data.pos(), slot.companion(), false)))
					.bounds(corner[0] + SLOT_WIDTH - 52, corner[1] + SLOT_HEIGHT - 16, 48, 13)
					.build());
		}

		// Put buttons stay visible but are disabled when no slot is empty.
		boolean free = data.slots().stream().anyMatch(StationPayload.Slot::empty);
		List<Companion> candidates = data.candidates();
		int listX = x0 + 8 + SLOT_WIDTH * 2 + 14;
		// With listTop at y0 + 34, a row fits only while its bottom stays at or above y0 + 222: (i
		// + 1) * 22 <= 188 allows i up to 7, so 8 rows. The render loop uses the same bound, so
		// rows line up with their buttons.
		for (int i = 0; i < candidates.size() && listTop() + (i + 1) * ROW_HEIGHT <= y0 + PANEL_HEIGHT - 8; i++) {
			Companion companion = candidates.get(i);
			Button put = addRenderableWidget(Button.builder(Component.translatable("infiniteversus.station.put"), b -> ClientPlayNetworking.send(
							new StationActionPayload(data.pos(), companion.id(), true)))
					.bounds(x0 + PANEL_WIDTH - 52, listTop() + i * ROW_HEIGHT + 4, 44, 14)
					.build());
			put.active = free;
		}
	}

	private int listTop() {
		return y0 + 34;
	}

	private int[] slotCorner(int index) {
		// Slots fill two per row: index 3 is column 1, row 1, at x0 + 8 + 128 and y0 + 24 + 62.
		return new int[] {x0 + 8 + (index % 2) * (SLOT_WIDTH + 4), y0 + 24 + (index / 2) * (SLOT_HEIGHT + 4)};
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
		graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, PINK);

		graphics.text(font, title.copy().withStyle(ChatFormatting.BOLD), x0 + 8, y0 + 8, PINK, true);
		Component rate = Component.translatable(
				"infiniteversus.station.rate", String.valueOf(0.2f));
		// Right-aligned to the grid's right edge: column 1 ends at x0 + 8 + 128 + 124 = x0 + 260,
		// which is x0 + 8 + 248 + 4.
		graphics.text(font, rate, x0 + 8 + SLOT_WIDTH * 2 + 4 - font.width(rate), y0 + 8, 0xFF888890, false);

		// Seconds since the last snapshot, kept as a float so health grows smoothly between
		// frames.
		float elapsed = (Util.getMillis() - receivedAt) / 1000f;
		for (int i = 0; i < data.slots().size(); i++) {
			extractSlot(graphics, data.slots().get(i), slotCorner(i), elapsed);
		}

		int listX = x0 + 8 + SLOT_WIDTH * 2 + 14;
		graphics.fill(listX - 6, y0 + 24, listX - 5, y0 + PANEL_HEIGHT - 8, 0xFF2A2A30);
		graphics.text(font, Component.translatable("infiniteversus.station.yours"), listX, y0 + 24, 0xFFFFFFFF, true);

		List<Companion> candidates = data.candidates();
		if (candidates.isEmpty()) {
			graphics.text(
					font,
					Component.translatable("infiniteversus.station.none").withStyle(ChatFormatting.GRAY),
					listX,
					listTop() + 4,
					0xFFFFFFFF,
					false);
		}
		for (int i = 0; i < candidates.size() && listTop() + (i + 1) * ROW_HEIGHT <= y0 + PANEL_HEIGHT - 8; i++) {
			Companion companion = candidates.get(i);
			FighterDefinition definition = FighterRoster.byId(companion.fighter());
			// Rows stay indexed by i even when a fighter is unknown, so later rows keep lining up
			// with their Put buttons.
			if (definition == null) continue;
			int y = listTop() + i * ROW_HEIGHT;

			Mob mob = PreviewEntities.get(definition);
			if (mob != null) {
				GuiEntityDrawing.draw(graphics, mob, listX, y + 1, listX + 18, y + ROW_HEIGHT - 1, -25f);
			}
			graphics.text(
					font,
					font.plainSubstrByWidth(definition.displayName().getString(), 72),
					listX + 20,
					y + 2,
					0xFF000000 | (definition.rarity().textColor() & 0x00FFFFFF),
					false);
			// Uses the same state label as the companions screen.
			graphics.text(font, CompanionsScreen.stateLabel(companion.state()), listX + 20, y + 12, 0xFFFFFFFF, false);
		}

		// Buttons are drawn after the slots and list so they sit on top.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
	}

	private void extractSlot(GuiGraphicsExtractor graphics, StationPayload.Slot slot, int[] corner, float elapsed) {
		int x = corner[0];
		int y = corner[1];
		graphics.fill(x, y, x + SLOT_WIDTH, y + SLOT_HEIGHT, 0xFF18181E);

		if (slot.empty()) {
			graphics.centeredText(
					font,
					Component.translatable("infiniteversus.station.free").withStyle(ChatFormatting.DARK_GRAY),
					x + SLOT_WIDTH / 2,
					y + SLOT_HEIGHT / 2 - 4,
					0xFFFFFFFF);
			return;
		}

		FighterDefinition definition = FighterRoster.byId(slot.fighter());
		// A slot whose fighter is not in the roster shows only its background.
		if (definition == null) return;
		// ORing in full alpha makes the stripe opaque whatever alpha slot.color carries.
		graphics.fill(x, y, x + 2, y + SLOT_HEIGHT, 0xFF000000 | slot.color());

		Mob mob = PreviewEntities.get(definition);
		if (mob != null) {
			GuiEntityDrawing.draw(graphics, mob, x + 3, y + 3, x + 33, y + SLOT_HEIGHT - 3, -25f);
		}

		int textX = x + 36;
		graphics.text(
				font,
				font.plainSubstrByWidth(definition.displayName().getString(), 84),
				textX,
				y + 3,
				0xFF000000 | (definition.rarity().textColor() & 0x00FFFFFF),
				false);
		graphics.text(font, Component.literal(slot.owner()).withColor(slot.color()), textX, y + 13, 0xFFFFFFFF, false);

		// Health healed since the snapshot, estimated locally until the next update arrives.
		float health = Math.min(slot.maxHealth(), slot.health() + elapsed * 0.2f);
		// Guards against a zero max health. Example: health 6 of 20 with 10 s elapsed gives 6 + 2
		// = 8, a ratio of 0.4, so the bar fills 40%.
		float ratio = slot.maxHealth() > 0f ? Mth.clamp(health / slot.maxHealth(), 0f, 1f) : 0f;
		int barRight = x + SLOT_WIDTH - 4;
		int barY = y + 24;
		graphics.fill(textX, barY, barRight, barY + 5, 0xFF1A1A1A);
		graphics.fill(textX, barY, textX + (int) ((barRight - textX) * ratio), barY + 5, MatchHud.healthColor(ratio));

		// Elapsed time is truncated to whole seconds: 30 s left with 12.7 s elapsed shows 18, and
		// the value floors at 0, which switches the text to done.
		int seconds = Math.max(0, slot.seconds() - (int) elapsed);
		Component time = seconds > 0
				? CompanionEggItem.duration(seconds)
				: Component.translatable("infiniteversus.station.done");
		// Health values are rounded up, so 7.2 shows as 8.
		graphics.text(
				font,
				Component.literal(Mth.ceil(health) + "/" + Mth.ceil(slot.maxHealth()))
						.append("  ")
						.append(time),
				textX,
				barY + 8,
				0xFFAAAAAA,
				false);
	}

	@Override
	public boolean isPauseScreen() {
		// The game keeps running while the station screen is open.
		return false;
	}
}
