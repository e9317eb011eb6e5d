/*
 * Shows one waystone's panel from a WaystonePayload and turns the player's input into
 * WaystoneActionPayload messages. init fixes the panel origin (x0, y0, listTop) that rendering,
 * hit-testing and scrolling all read, so it must run before any of them. Only an owner gets the
 * rename box and buttons. update swaps in fresh server data and rebuilds the widgets. The scroll
 * offset is clamped against the destination count whenever the layout or data changes.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.network.WaystoneActionPayload;
import com.calvivex.infiniteversus.network.WaystonePayload;
import com.calvivex.infiniteversus.waystone.Waystones;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** The waystone screen: this waystone's name and status, and a scrollable list of destinations to teleport to.
    The owner also gets controls up top to rename the waystone and toggle whether it is shared. */
public class WaystoneScreen extends Screen {

    /**
     * Fixed panel size, centered in init; the list rectangle and every hit test are measured from
     * its origin.
     */
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 230;
    /** Height of one destination row. */
    public static final int ROW_HEIGHT = 24;
    /** Waystone cyan: the panel's accent stripe, the header and the player's own destination names. */
    public static final int CYAN = 0xFF5FE3D0;

    /**
     * Replaced wholesale by update; every action sends data.pos() so the message names this
     * waystone.
     */
    private WaystonePayload data;
    /**
     * Pixel offset into the destination list, kept between 0 and content height minus viewport by
     * clampScroll; render truncates it to int.
     */
    private double scroll;

    private int x0;
    private int y0;
    /**
     * Top of the list area, 62 px below the panel top, under the header and destinations label.
     */
    private int listTop;
    /** Text typed in the rename box, kept across rebuild so layout changes don't wipe it. */
    private String draftName;

    public WaystonePayload data() {
        return data;
    }

    /** Replaces the shown data, resets the rename box to the new name and rebuilds the widgets. */
    public void update(WaystonePayload next) {
        data = next;
        // Any unsent text in the rename box is dropped, so after a rename the box shows the name
        // the server now holds.
        draftName = next.here().name();
        // Rebuilding re-runs init, so the share button label matches the new state and scroll is
        // re-clamped if the list shrank.
        rebuildWidgets();
    }

    public WaystoneScreen(WaystonePayload data) {
        super(Component.translatable("block.infiniteversus.waystone"));
        this.data = data;
        this.draftName = data.here().name();
    }

    @Override
    protected void init() {
        // Example: a 854-wide screen gives (854 - 320) / 2 = 267.
        x0 = (width - PANEL_WIDTH) / 2;
        y0 = (height - PANEL_HEIGHT) / 2;
        listTop = y0 + 62;

        // Non-owners get no widgets; render draws the owner line in the same row instead.
        if (data.owner()) {
            EditBox name = new EditBox(font, x0 + 8, y0 + 22, 170, 16,
                    Component.translatable("infiniteversus.waystone.name"));
            name.setMaxLength(32);
            // The hint shows the current name, or the coordinate fallback, whenever the box is
            // emptied.
            name.setHint(WaystoneScreen.name(data.here()).copy().withStyle(ChatFormatting.DARK_GRAY));
            name.setValue(draftName);
            // Keeps draftName in step with the box so the rename button sends the latest text and
            // a rebuild restores it.
            name.setResponder(text -> draftName = text);
            addRenderableWidget(name);

            addRenderableWidget(Button.builder(Component.translatable("infiniteversus.waystone.rename"),
                    button -> send(Waystones.Action.RENAME, data.here().id(), draftName))
                    .bounds(x0 + 182, y0 + 22, 56, 16).build());

            // The label offers the opposite of the current shared state; the toggle sends an empty
            // name.
            addRenderableWidget(Button.builder(
                    Component.translatable(data.here().shared()
                            ? "infiniteversus.waystone.make_private"
                            : "infiniteversus.waystone.share"),
                    button -> send(Waystones.Action.TOGGLE_SHARED, data.here().id(), ""))
                    .bounds(x0 + 242, y0 + 22, 70, 16).build());
        }
        clampScroll();
    }

    private void send(Waystones.Action action, UUID id, String name) {
        // The action travels as its ordinal in Waystones.Action, so reordering that enum changes
        // what each number means.
        ClientPlayNetworking.send(new WaystoneActionPayload(data.pos(), action.ordinal(), id, name));
    }

    /** A destination's name, or the unnamed fallback showing its coordinates. */
    public static Component name(WaystonePayload.Entry entry) {
        // Whitespace-only names also use the fallback, which shows X and Z but not Y.
        return entry.name().isBlank()
                ? Component.translatable("block.infiniteversus.waystone.unnamed", entry.pos().getX(), entry.pos().getZ())
                : Component.literal(entry.name());
    }

    /** The translated name of a dimension, falling back to the id when there is no translation. */
    public static Component dimension(Identifier dimension) {
        // Example: minecraft:the_nether looks up
        // infiniteversus.waystone.dimension.minecraft.the_nether and falls back to
        // "minecraft:the_nether".
        String key = "infiniteversus.waystone.dimension." + dimension.getNamespace() + "." + dimension.getPath();
        return Component.translatableWithFallback(key, dimension.toString());
    }

    /** Where the destination list ends. */
    private int listBottom() {
        // With the list starting at y0 + 62 this leaves a 158 px viewport, about six and a half
        // rows.
        return y0 + PANEL_HEIGHT - 10;
    }

    private void clampScroll() {
        // Example: 10 destinations give 240 px of content, so scroll tops out at 240 - 158 = 82; a
        // list that fits allows only 0.
        int content = data.destinations().size() * ROW_HEIGHT;
        int viewport = listBottom() - listTop;
        scroll = Mth.clamp(scroll, 0.0, Math.max(0, content - viewport));
    }

    private boolean inList(double mouseX, double mouseY) {
        // Same rectangle as the scissor in render, so clicks, scrolling and hover all agree on the
        // visible area.
        return mouseX >= x0 + 8 && mouseX < x0 + PANEL_WIDTH - 8 && mouseY >= listTop && mouseY < listBottom();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so presses on the rename box or buttons never reach the
        // list.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (inList(event.x(), event.y())) {
            // Example: a click 30 px below listTop with scroll 20 gives floor(50 / 24) = row 2;
            // the 2 px gap under each row still counts as that row.
            int index = (int) Math.floor((event.y() - listTop + scroll) / ROW_HEIGHT);
            // Clicks below the last row in a short list do nothing.
            if (index >= 0 && index < data.destinations().size()) {
                // A right-click forgets the destination instead; the server resends the screen
                // without it.
                if (event.button() == 1) {
                    send(Waystones.Action.FORGET, data.destinations().get(index).id(), "");
                    return true;
                }
                // Every button other than 1 teleports; the screen closes without waiting for the
                // server.
                send(Waystones.Action.TELEPORT, data.destinations().get(index).id(), "");
                onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inList(mouseX, mouseY)) {
            // One wheel notch moves one row; a positive scrollY moves back toward the top.
            scroll -= scrollY * ROW_HEIGHT;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, CYAN);

        WaystonePayload.Entry here = data.here();
        graphics.text(font, name(here).copy().withStyle(ChatFormatting.BOLD), x0 + 8, y0 + 8, CYAN, true);
        Component status = Component.translatable(here.shared()
                ? "infiniteversus.waystone.status.shared"
                : "infiniteversus.waystone.status.private");
        // Right-aligned by subtracting the text width from the panel's inner right edge.
        graphics.text(font, status, x0 + PANEL_WIDTH - 8 - font.width(status), y0 + 8,
                here.shared() ? 0xFF7FE07F : 0xFFE0B060, false);

        if (!data.owner()) {
            // An empty owner name shows the ownerless text instead.
            Component owner = here.ownerName().isEmpty()
                    ? Component.translatable("infiniteversus.waystone.ownerless")
                    : Component.translatable("infiniteversus.waystone.owner", here.ownerName());
            graphics.text(font, owner, x0 + 8, y0 + 26, 0xFF9A9AA4, false);
        }

        graphics.text(font, Component.translatable("infiniteversus.waystone.destinations"),
                x0 + 8, y0 + 48, 0xFFFFFFFF, true);
        Component forget = Component.translatable("infiniteversus.waystone.forget_hint");
        graphics.text(font, forget, x0 + PANEL_WIDTH - 8 - font.width(forget), y0 + 48, 0xFF9A9AA4, false);

        List<WaystonePayload.Entry> destinations = data.destinations();
        int bottom = listBottom();
        // Drawn 30 px into the list; the row loop below then draws nothing.
        if (destinations.isEmpty()) {
            graphics.centeredText(font, Component.translatable("infiniteversus.waystone.none")
                    .withStyle(ChatFormatting.GRAY), x0 + PANEL_WIDTH / 2, listTop + 30, 0xFFFFFFFF);
        }

        graphics.enableScissor(x0 + 8, listTop, x0 + PANEL_WIDTH - 8, bottom);
        for (int i = 0; i < destinations.size(); i++) {
            int rowY = listTop + i * ROW_HEIGHT - (int) scroll;
            // Rows wholly outside the list are skipped; a row straddling an edge is drawn and cut
            // off by the scissor.
            if (rowY + ROW_HEIGHT < listTop || rowY >= bottom) {
                continue;
            }
            // Requiring the mouse inside the list stops a row's hidden, clipped part from
            // highlighting it.
            boolean hovered = inList(mouseX, mouseY) && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            // Passes available as true, so every row here uses the active colors and hover.
            drawRow(graphics, font, destinations.get(i), x0 + 8, rowY, PANEL_WIDTH - 16, hovered, true);
        }
        graphics.disableScissor();

        // Widgets are drawn after the panel so they sit on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

    }

    /** One destination entry: name and location on two lines, a left accent stripe colored by whether the
        waystone is shared, and the owner's name on the right for waystones that aren't the player's own. */
    public static void drawRow(GuiGraphicsExtractor graphics, Font font, WaystonePayload.Entry entry,
                               int left, int top, int width, boolean hovered, boolean available) {
        // Each fill stops 2 px short of ROW_HEIGHT, leaving a gap between rows.
        graphics.fill(left, top, left + width, top + ROW_HEIGHT - 2,
                hovered && available ? 0xFF223038 : 0xFF18181E);
        graphics.fill(left, top, left + 2, top + ROW_HEIGHT - 2,
                entry.shared() ? 0xFF7FE07F : 0xFFE0B060);

        // An unavailable row gets the dim color whether or not it is the player's own.
        int nameColor = !available ? 0xFF6A6A72 : entry.mine() ? CYAN : 0xFFFFFFFF;
        // Cut to 180 px by plain string, so styling is dropped and the owner name on the right
        // keeps its room.
        graphics.text(font, font.plainSubstrByWidth(name(entry).getString(), 180),
                left + 6, top + 3, nameColor, false);

        Component detail = Component.empty()
                .append(dimension(entry.dimension()))
                .append("  " + entry.pos().getX() + ", " + entry.pos().getY() + ", " + entry.pos().getZ());
        graphics.text(font, detail, left + 6, top + 12, available ? 0xFF9A9AA4 : 0xFF5A5A62, false);

        if (!entry.mine() && !entry.ownerName().isEmpty()) {
            String owner = entry.ownerName();
            graphics.text(font, owner, left + width - 6 - font.width(owner), top + 7, 0xFF9A9AA4, false);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Opening this screen doesn't pause the game.
        return false;
    }
}
