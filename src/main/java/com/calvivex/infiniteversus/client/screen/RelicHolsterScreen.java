/*
 * Shows a panel for the holster held in one hand and turns clicks into action payloads for the
 * server. The screen only keeps a copy of the holster's ten stacks, read in init and again each
 * tick, and never edits that copy. A TAKE or STORE_ALL click therefore changes the display only
 * after the server has updated the held item and the next tick reads it again. Layout origins are
 * computed in init from the screen size, and hit-testing and drawing both use them.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.item.relic.RelicHolsterItem;
import com.calvivex.infiniteversus.item.relic.RelicHolsters;
import com.calvivex.infiniteversus.network.RelicHolsterActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * The non-pausing holster panel: a grid of the holster's ten cells. Clicking a stored relic
 * sends {@code RelicHolsters.Action.TAKE}; the button sends {@code Action.STORE_ALL}.
 */
public class RelicHolsterScreen extends Screen {
    /**
     * Five columns of 34-pixel cells give two rows for the ten slots. The grid is 170 pixels wide
     * and sits 25 pixels in from each side of the 220-pixel panel.
     */
    private static final int COLUMNS = 5;
    private static final int CELL = 34;
    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 140;
    private static final int GOLD = 0xFFFFC857;

    /**
     * Fixed at construction and used both to read the item and as the hand ordinal in every
     * payload, so the server acts on the same hand the screen shows.
     */
    private final InteractionHand hand;

    /** Client-side snapshot of the holster's contents; refreshed every tick from the live item. */
    private NonNullList<ItemStack> items = NonNullList.withSize(10, ItemStack.EMPTY);

    /**
     * Set in init and read by slotAt and rendering; they are recomputed on each init because the
     * screen size can change between inits.
     */
    private int x0;
    private int y0;
    private int gridX;
    private int gridY;

    public RelicHolsterScreen(InteractionHand hand) {
        super(Component.translatable("item.infiniteversus.relic_holster"));
        this.hand = hand;
    }

    /**
     * With no client or player this returns an empty stack, which tick treats as not a holster, so
     * the panel closes.
     */
    private ItemStack holster() {
        return minecraft != null && minecraft.player != null
                ? minecraft.player.getItemInHand(hand)
                : ItemStack.EMPTY;
    }

    /** The displayed contents, as last read from the held holster. */
    public NonNullList<ItemStack> items() {
        return items;
    }

    @Override
    protected void init() {
        x0 = (this.width - PANEL_WIDTH) / 2;
        y0 = (this.height - PANEL_HEIGHT) / 2;
        gridX = x0 + 25;
        gridY = y0 + 30;

        this.addRenderableWidget(Button.builder(
                Component.translatable("infiniteversus.relic_holster.store_all"),
                button -> ClientPlayNetworking.send(new RelicHolsterActionPayload(
                        hand.ordinal(), RelicHolsters.Action.STORE_ALL.ordinal(), 0)))
                .bounds(x0 + PANEL_WIDTH - 108, y0 + 6, 100, 16)
                .build());
        // Reading here lets the first frame show the contents before any tick has run.
        items = RelicHolsters.contents(holster());
    }

    @Override
    public void tick() {
        super.tick();
        ItemStack held = holster();
        // Closes the panel once the holster leaves the hand, for example when it is dropped, moved
        // or swapped out.
        if (!RelicHolsters.isHolster(held)) {
            onClose();
            return;
        }
        items = RelicHolsters.contents(held);
    }

    private int slotAt(double x, double y) {
        // Floor, rather than a plain int cast, stops points just left of or above the grid from
        // rounding to column or row 0. Example: a point 40 pixels right of and 40 below the grid
        // origin gives column 1, row 1, so slot 6. Any point in a third row gives an index of 10
        // or more and returns -1.
        int col = (int) Math.floor((x - gridX) / CELL);
        int row = (int) Math.floor((y - gridY) / CELL);
        if (x < gridX || y < gridY || col >= COLUMNS || row * COLUMNS + col >= 10) {
            return -1;
        }
        return row * COLUMNS + col;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets handle the click first, so a click on the store-all button is never read as a
        // cell.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        int slot = slotAt(event.x(), event.y());
        // A click on an empty cell is not consumed and is reported as unhandled.
        if (slot >= 0 && !items.get(slot).isEmpty()) {
            ClientPlayNetworking.send(new RelicHolsterActionPayload(
                    hand.ordinal(), RelicHolsters.Action.TAKE.ordinal(), slot));
            return true;
        }
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Drawn back to front: panel, gold strip, title and count, then the cells. The super call
        // at the end draws the button on top of the panel.
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, GOLD);
        graphics.text(this.font, this.title.copy().withStyle(ChatFormatting.BOLD), x0 + 8, y0 + 8, GOLD, true);

        int stored = (int) items.stream().filter(stack -> !stack.isEmpty()).count();
        graphics.text(this.font,
                Component.translatable("item.infiniteversus.relic_holster.count", stored, 10),
                x0 + 8, y0 + 18, 0xFF888890, false);

        int hovered = slotAt(mouseX, mouseY);
        for (int i = 0; i < 10; i++) {
            int sx = gridX + (i % COLUMNS) * CELL;
            int sy = gridY + (i / COLUMNS) * CELL;
            ItemStack stack = items.get(i);
            // Each cell is inset one pixel per side, which leaves a two-pixel seam between
            // neighbours. The hover fill and the tooltip appear only over a stored relic, matching
            // what mouseClicked accepts.
            graphics.fill(sx + 1, sy + 1, sx + CELL - 1, sy + CELL - 1,
                    i == hovered && !stack.isEmpty() ? 0xFF3A3020 : 0xFF18181E);
            graphics.outline(sx + 1, sy + 1, CELL - 2, CELL - 2,
                    stack.isEmpty() ? 0xFF2A2A34 : 0xFF6A5A30);
            graphics.text(this.font, String.valueOf(i + 1), sx + 4, sy + 4, 0xFF5A5A66, false);
            if (!stack.isEmpty()) {
                // Centers the 16-pixel item in the 34-pixel cell, moved two pixels down to clear
                // the slot number.
                graphics.item(stack, sx + (CELL - 16) / 2, sy + (CELL - 16) / 2 + 2);
                graphics.itemDecorations(this.font, stack, sx + (CELL - 16) / 2, sy + (CELL - 16) / 2 + 2);
                if (i == hovered) {
                    graphics.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
                }
            }
        }

        int hintY = y0 + PANEL_HEIGHT;
        graphics.text(this.font,
                Component.translatable("infiniteversus.relic_holster.help").withStyle(ChatFormatting.DARK_GRAY),
                x0 + 8, hintY - 24, 0xFFFFFFFF, false);
        graphics.text(this.font,
                RelicHolsterItem.keyHint.get().copy().withStyle(ChatFormatting.GRAY),
                x0 + 8, hintY - 13, 0xFFFFFFFF, false);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
