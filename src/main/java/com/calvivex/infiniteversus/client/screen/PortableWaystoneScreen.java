/*
 * Lists the destinations of a portable waystone in a scrollable panel and sends a travel request
 * when the player clicks a row they can afford. init() fixes the panel position and list top,
 * which the scroll clamp, hit test and row positions all read. scroll is a pixel offset shared by
 * clicking, wheel handling and rendering, so each converts between pixels and rows the same way. A
 * successful click sends the hand and destination id in a PortableWaystoneTravelPayload and closes
 * the screen.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.network.PortableWaystonePayload;
import com.calvivex.infiniteversus.network.PortableWaystoneTravelPayload;
import com.calvivex.infiniteversus.network.WaystonePayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * The travel menu of a portable waystone: the destinations from {@link PortableWaystonePayload},
 * drawn with the shared rows of {@link WaystoneScreen}, at a cost checked against your XP level.
 */
public class PortableWaystoneScreen extends Screen {
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 210;
    private static final int ROW_HEIGHT = 24;

    private final PortableWaystonePayload data;
    private double scroll;
    private int x0;
    private int y0;
    private int listTop;

    public PortableWaystoneScreen(PortableWaystonePayload data) {
        super(Component.translatable("item.infiniteversus.portable_waystone"));
        this.data = data;
    }

    public PortableWaystonePayload data() {
        return data;
    }

    /** Whether the player's XP level covers the cost. */
    public boolean canAfford() {
        // False while there is no client or player; otherwise a cost of 0 passes at any level.
        return minecraft != null && minecraft.player != null
                && minecraft.player.experienceLevel >= data.cost();
    }

    @Override
    protected void init() {
        x0 = (width - PANEL_WIDTH) / 2;
        y0 = (height - PANEL_HEIGHT) / 2;
        // Clamping here keeps the offset valid after a resize changes the list height.
        listTop = y0 + 42;
        clampScroll();
    }

    private int listBottom() {
        return y0 + PANEL_HEIGHT - 10;
    }

    private void clampScroll() {
        // Limits scroll to the content height minus the visible height of 158 pixels: 10
        // destinations allow 240-158 = 82 pixels, and 6 or fewer allow none.
        scroll = Mth.clamp(scroll, 0, Math.max(0, data.destinations().size() * ROW_HEIGHT - (listBottom() - listTop)));
    }

    private boolean inList(double x, double y) {
        // Matches the scissor used when drawing, so clicks, scrolling and hover only count where
        // rows are visible.
        return x >= x0 + 8 && x < x0 + PANEL_WIDTH - 8 && y >= listTop && y < listBottom();
    }

    public int rowY(int index) {
        // Row 0 starts at listTop and moves up as scroll grows.
        return listTop + index * ROW_HEIGHT - (int) scroll;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        // Clicks on the list do nothing while the player cannot afford the trip.
        if (inList(event.x(), event.y()) && canAfford()) {
            // Adds the scroll back before dividing: a click 50 pixels below listTop with scroll 30
            // gives floor(80/24) = row 3.
            int index = (int) Math.floor((event.y() - listTop + scroll) / ROW_HEIGHT);
            if (index >= 0 && index < data.destinations().size()) {
                ClientPlayNetworking.send(new PortableWaystoneTravelPayload(data.hand(),
                        data.destinations().get(index).id()));
                // The screen closes right after sending, without waiting for a reply.
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (inList(x, y)) {
            // One wheel notch moves one row. A positive scrollY moves toward the top before the
            // clamp.
            scroll -= scrollY * ROW_HEIGHT;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, 0xFF5FE3D0);
        graphics.text(font, title.copy().withStyle(ChatFormatting.BOLD), x0 + 8, y0 + 8, 0xFF5FE3D0, true);

        // The price, against the player's current level.
        boolean affordable = canAfford();
        Component cost = data.cost() == 0
                ? Component.translatable("infiniteversus.portable_waystone.free")
                : Component.translatable("infiniteversus.portable_waystone.cost", data.cost(),
                minecraft.player.experienceLevel);
        // Green when affordable and red otherwise, re-evaluated every frame.
        graphics.text(font, cost, x0 + 8, y0 + 22, affordable ? 0xFF7FE07F : 0xFFE06060, false);

        Component heading = Component.translatable("infiniteversus.waystone.destinations");
        graphics.text(font, heading, x0 + PANEL_WIDTH - 8 - font.width(heading), y0 + 8, 0xFFFFFFFF, true);

        List<WaystonePayload.Entry> destinations = data.destinations();
        int bottom = listBottom();
        if (destinations.isEmpty()) {
            graphics.centeredText(font, Component.translatable("infiniteversus.portable_waystone.none")
                    .withStyle(ChatFormatting.GRAY), x0 + PANEL_WIDTH / 2, listTop + 30, 0xFFFFFFFF);
        }

        // Clips drawing to the list area so partly scrolled rows are cut at the edges.
        graphics.enableScissor(x0 + 8, listTop, x0 + PANEL_WIDTH - 8, bottom);
        for (int i = 0; i < destinations.size(); i++) {
            int y = rowY(i);
            // Rows wholly outside the list are skipped; partly visible ones are drawn and clipped
            // by the scissor.
            if (y + ROW_HEIGHT < listTop || y >= bottom) {
                continue;
            }
            // Hover also requires the mouse inside the list, so a row's clipped part never
            // highlights.
            boolean hovered = inList(mouseX, mouseY) && mouseY >= y && mouseY < y + ROW_HEIGHT;
            // Same row drawing as the waystone's own list.
            WaystoneScreen.drawRow(graphics, font, destinations.get(i), x0 + 8, y, PANEL_WIDTH - 16, hovered, affordable);
        }
        graphics.disableScissor();
        // Widgets are drawn after the list, once the scissor is off.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
