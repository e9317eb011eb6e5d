/*
 * Shows a realm menu for one rift altar from a server snapshot and sends the chosen action back
 * together with the altar's position. The screen never changes its data itself: a click sends
 * CHOOSE or CLOSE, and the server's reply reaches update. update swaps the snapshot and rebuilds
 * the widgets, so the close button appears or disappears with the open realm. Card placement uses
 * each realm's ordinal, while unlock checks, the current realm and payloads use its number.
 * Hit-testing and drawing share cardX and cardY, so they always agree.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.network.RiftAltarActionPayload;
import com.calvivex.infiniteversus.network.RiftAltarPayload;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.RiftAltars;
import com.calvivex.infiniteversus.registry.ModEntities;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The altar's realm menu: a 2-column grid of numbered cards. Unlocked realms show their name and
 * boss and can be chosen with a click; locked realms show as unknown. While a realm is open, a
 * button sends {@code Action.CLOSE}.
 *
 * <p>This screen only renders the snapshot it was given and sends action requests to the server;
 * new snapshots arrive through {@link #update}.
 */
public class RiftAltarScreen extends Screen {
    private static final int PANEL_WIDTH = 316;
    private static final int PANEL_HEIGHT = 208;
    private static final int CARD_WIDTH = 146;
    private static final int CARD_HEIGHT = 26;
    private static final int GAP = 4;
    private static final int VIOLET = 0xFFB0A0FF;

    /**
     * Replaced only through update. init, clicks and drawing all read it, and its pos goes into
     * every action payload.
     */
    private RiftAltarPayload data;
    private int x0;
    private int y0;

    public RiftAltarScreen(RiftAltarPayload data) {
        super(Component.translatable("block.infiniteversus.rift_altar"));
        this.data = data;
    }

    /** The current snapshot. */
    public RiftAltarPayload data() {
        return data;
    }

    /** Applies a server re-sync and rebuilds the widgets in place. */
    public void update(RiftAltarPayload data) {
        this.data = data;
        rebuildWidgets();
    }

    @Override
    protected void init() {
        x0 = (this.width - PANEL_WIDTH) / 2;
        y0 = (this.height - PANEL_HEIGHT) / 2;

        // A current value above zero marks an open realm. The label switches to the take-key text
        // when the snapshot reports a key.
        if (data.current() > 0) {
            Component label = Component.translatable(data.hasKey()
                    ? "infiniteversus.rift_altar.menu.take_key"
                    : "infiniteversus.rift_altar.menu.close");
            this.addRenderableWidget(Button.builder(label,
                    button -> send(RiftAltars.Action.CLOSE, 0))
                    .bounds(x0 + (PANEL_WIDTH - 150) / 2, y0 + PANEL_HEIGHT - 26, 150, 18)
                    .build());
        }
    }

    private void send(RiftAltars.Action action, int realm) {
        ClientPlayNetworking.send(new RiftAltarActionPayload(data.pos(), action.ordinal(), realm));
    }

    private int cardX(Realm realm) {
        // The two columns are 156 pixels apart, which leaves a 10-pixel gutter between 146-pixel
        // cards, and rows step by 30 pixels. Example: ordinal 5 is column 1, row 2, drawn at x0 +
        // 164 and y0 + 90.
        return x0 + 8 + (realm.ordinal() % 2) * 156;
    }

    private int cardY(Realm realm) {
        return y0 + 30 + (realm.ordinal() / 2) * (CARD_HEIGHT + GAP);
    }

    private Realm cardAt(double mouseX, double mouseY) {
        // Linear scan with exclusive right and bottom edges, so two adjacent cards never both
        // match. Returns null over gutters and outside the grid.
        for (Realm realm : Realm.values()) {
            int cx = cardX(realm);
            int cy = cardY(realm);
            if (mouseX >= cx && mouseX < cx + CARD_WIDTH
                    && mouseY >= cy && mouseY < cy + CARD_HEIGHT) {
                return realm;
            }
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The button handles the click first, so it cannot also select a card underneath it.
        if (super.mouseClicked(event, doubleClick)) return true;
        Realm realm = cardAt(event.x(), event.y());
        // Locked cards and the currently open realm ignore the click.
        if (realm != null && data.isUnlocked(realm.number()) && realm.number() != data.current()) {
            send(RiftAltars.Action.CHOOSE, realm.number());
            return true;
        }
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, VIOLET);
        graphics.text(this.font, this.title, x0 + 8, y0 + 8, VIOLET, true);
        graphics.text(this.font,
                Component.translatable("infiniteversus.rift_altar.menu.hint"),
                x0 + 8, y0 + 18, 0xFF9A9AA4, false);

        Realm hovered = cardAt(mouseX, mouseY);
        for (Realm realm : Realm.values()) {
            drawCard(graphics, realm, realm == hovered);
        }

        // Hovering a locked card shows a hint naming the previous realm's boss.
        if (hovered != null && !data.isUnlocked(hovered.number())) {
            graphics.setTooltipForNextFrame(this.font,
                    Component.translatable("infiniteversus.rift_altar.menu.locked_hint",
                            previousBoss(hovered)), mouseX, mouseY);
        }
        super.extractRenderState(graphics, mouseX, mouseY, a);
    }

    private void drawCard(GuiGraphicsExtractor graphics, Realm realm, boolean hovered) {
        int x = cardX(realm);
        int y = cardY(realm);
        // Realm colors come without alpha, so the top byte is forced to fully opaque.
        int color = 0xFF000000 | realm.color();
        boolean unlocked = data.isUnlocked(realm.number());
        boolean current = realm.number() == data.current();

        graphics.fill(x, y, x + CARD_WIDTH, y + CARD_HEIGHT,
                current ? 0xFF2A2440 : (hovered && unlocked ? 0xFF223038 : 0xFF18181E));
        // The open realm gets borders on its top, bottom and right edges. The left side is covered
        // by the 3-pixel stripe drawn next.
        if (current) {
            graphics.fill(x, y, x + CARD_WIDTH, y + 1, color);
            graphics.fill(x, y + CARD_HEIGHT - 1, x + CARD_WIDTH, y + CARD_HEIGHT, color);
            graphics.fill(x + CARD_WIDTH - 1, y, x + CARD_WIDTH, y + CARD_HEIGHT, color);
        }
        graphics.fill(x, y, x + 3, y + CARD_HEIGHT, unlocked ? color : 0xFF3A3A42);

        String number = String.valueOf(realm.number());
        // The number is centered on x + 14 by subtracting half its width.
        graphics.text(this.font, number, x + 14 - this.font.width(number) / 2, y + 9,
                unlocked ? color : 0xFF5A5A62, true);

        if (unlocked) {
            // Both lines are cut to 116 pixels starting at x + 24, so the text ends 6 pixels
            // inside the card's right edge.
            graphics.text(this.font,
                    this.font.plainSubstrByWidth(realm.displayName().getString(), CARD_WIDTH - 30),
                    x + 24, y + 4, color, false);
            Component under = current
                    ? Component.translatable("infiniteversus.rift_altar.menu.open")
                    : realm.bossType().getDescription();
            graphics.text(this.font,
                    this.font.plainSubstrByWidth(under.getString(), CARD_WIDTH - 30),
                    x + 24, y + 14, current ? 0xFFFFFFFF : 0xFF9A9AA4, false);
        } else {
            graphics.text(this.font,
                    Component.translatable("infiniteversus.rift_altar.menu.unknown"),
                    x + 24, y + 4, 0xFF6A6A72, false);
            graphics.text(this.font,
                    Component.translatable("infiniteversus.rift_altar.menu.locked"),
                    x + 24, y + 14, 0xFF5A5A62, false);
        }
    }

    private static Component previousBoss(Realm realm) {
        // When byNumber returns null for the previous number, the hint falls back to the INFINITUS
        // entity's name.
        Realm previous = Realm.byNumber(realm.number() - 1);
        return previous != null ? previous.bossType().getDescription()
                : ModEntities.INFINITUS.getDescription();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
