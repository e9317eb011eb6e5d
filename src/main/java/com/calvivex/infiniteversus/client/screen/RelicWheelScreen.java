/*
 * Shows a radial picker over the ten holster slots and sends the server an EQUIP request for the
 * sector the player settles on. init sizes the wheel from the screen and precomputes the ring as
 * horizontal pixel runs. tick reads the player's holster again and polls the wheel key. The key
 * and mouse handlers lead into the same released and choose path. Sector 0 sits at the top and the
 * indices increase clockwise, both in hit-testing and in sectorCenter.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.RelicWheelKey;
import com.calvivex.infiniteversus.item.relic.RelicHolsters;
import com.calvivex.infiniteversus.network.RelicHolsterActionPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * The holster wheel: a ring of the relics stored in the player's holster. Picking a sector
 * sends {@code Action.EQUIP} for it; the center cancels.
 *
 * <p><b>Input</b>:
 * <ul>
 *   <li>Wheel key: hold → move → release selects; a quick tap with nothing hovered turns the
 *       wheel into a click-wheel, where the next press selects.</li>
 *   <li>Right mouse: always picks the sector under the cursor (the center cancels).</li>
 * </ul>
 */
public class RelicWheelScreen extends Screen {
    private static final int SIZE = 10;
    /** Angle of one sector: 2π / SIZE. */
    private static final double STEP = 0.6283185307179586;
    /** Below this, a keybind press counts as a tap and the wheel turns into a click-wheel. */
    private static final int TAP_TICKS = 6;
    private static final int GOLD = 0xFFFFC857;
    /** Item icons drawn 50% larger than hotbar size. */
    private static final float ICON_SCALE = 1.5f;

    /** Horizontal pixel runs of the ring, built in {@link #init}: {x1, y, x2, sector}. */
    private final List<int[]> runs = new ArrayList<>();
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    private int centerX;
    private int centerY;
    /**
     * Ring radii in pixels, set in init. buildRuns, sectorAt and sectorCenter all depend on them,
     * so the runs are rebuilt whenever the radii change.
     */
    private int outer;
    private int inner;
    /**
     * -1 stands for the cancel zone; choose receives it and only closes the screen, sending
     * nothing.
     */
    private int hovered = -1;
    private int age;
    /**
     * Once true, releases are ignored and the next wheel-key press selects; nothing sets it back
     * to false.
     */
    private boolean clickMode;
    private boolean done;

    public RelicWheelScreen() {
        super(Component.translatable("key.infiniteversus.relic_wheel"));
    }

    public int hovered() {
        return hovered;
    }

    public boolean clickMode() {
        return clickMode;
    }

    /** Where the sector's slot draws — the mid-radius point. */
    public int[] sectorCenter(int sector) {
        // Example: sector 0 lands straight above the center and sector 5 straight below it,
        // halfway between the two radii.
        double angle = sector * STEP;
        double mid = (inner + outer) / 2.0;
        return new int[]{(int) Math.round(centerX + Math.sin(angle) * mid),
                (int) Math.round(centerY - Math.cos(angle) * mid)};
    }

    @Override
    protected void init() {
        centerX = this.width / 2;
        centerY = this.height / 2;
        // Example: a 240-pixel-high window gives 120 - 34 = 86 for the outer radius and 38 for the
        // inner one. The clamp keeps the outer radius between 50 and 110.
        outer = Mth.clamp(Math.min(this.width, this.height) / 2 - 34, 50, 110);
        inner = (int) (outer * 0.45);
        buildRuns();
        refresh();
        // On the first init (age 0), a wheel key that is not held starts the wheel in click mode,
        // unless RelicWheelKey.isMouseButton() is true. A re-init after a resize has a nonzero
        // age, and the leading clickMode keeps a mode that was already set.
        clickMode = clickMode || (age == 0 && !RelicWheelKey.isMouseButton() && !RelicWheelKey.keyboardHeld());
    }

    private void buildRuns() {
        runs.clear();
        // Scans each row of the ring's bounding square and stores one run for each stretch of
        // pixels in a single sector. Run ends are exclusive, matching the one-pixel-tall fills in
        // rendering.
        for (int dy = -outer; dy <= outer; dy++) {
            int runStart = 0;
            int runSector = -2;
            for (int dx = -outer; dx <= outer + 1; dx++) {
                // The extra column past outer acts as a -2 sentinel, so a run that reaches the
                // right edge is still stored. Stretches marked -2 are tracked but never stored.
                int sector = dx > outer ? -2 : ringSector(dx, dy);
                if (sector != runSector) {
                    if (runSector >= 0) {
                        runs.add(new int[]{centerX + runStart, centerY + dy, centerX + dx, runSector});
                    }
                    runSector = sector;
                    runStart = dx;
                }
            }
        }
    }

    /** The sector a ring pixel belongs to, or -2 outside the ring or on the one-pixel gap
     *  between sectors. Used for drawing only. */
    private int ringSector(int dx, int dy) {
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist > outer || dist < inner) return -2;
        // Adding half a step centers sector 0 on straight up instead of starting it there.
        // Math.min catches an angle that rounds to a full turn.
        double angle = Mth.positiveModulo(Math.atan2(dx, -dy) + STEP / 2, Math.PI * 2);
        int sector = Math.min(SIZE - 1, (int) (angle / STEP));
        double edge = angle - sector * STEP;
        // edge times dist is the arc distance in pixels to the sector's lower boundary, and the
        // other product is the distance to its upper boundary. Pixels within one pixel of either
        // boundary stay undrawn at every radius.
        if (edge * dist < 1 || (STEP - edge) * dist < 1) return -2;
        return sector;
    }

    /** The sector under the cursor, or -1 inside the cancel zone around the center. */
    private int sectorAt(double mouseX, double mouseY) {
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        // The cancel disc's radius is inner times the square root of 0.7, about 84 percent of
        // inner (32 pixels when inner is 38). The band just inside the ring still picks a sector,
        // and with no outer limit any point beyond the ring picks the sector in that direction.
        if (dx * dx + dy * dy < inner * inner * 0.7) return -1;
        double angle = Mth.positiveModulo(Math.atan2(dx, -dy) + STEP / 2, Math.PI * 2);
        return Math.min(SIZE - 1, (int) (angle / STEP));
    }

    private void refresh() {
        // Searches the whole player rather than one hand; if no holster is found, the wheel
        // closes.
        ItemStack holster = minecraft != null && minecraft.player != null ? RelicHolsters.findHolster(minecraft.player) : null;
        if (holster == null) {
            onClose();
            return;
        }
        items = RelicHolsters.contents(holster);
    }

    @Override
    public void tick() {
        super.tick();
        age++;
        refresh();
        // Polling catches a release whose event never reached this screen. In click mode the wheel
        // stays open until the next press or right click.
        if (!clickMode && !RelicWheelKey.isMouseButton() && !RelicWheelKey.keyboardHeld()) {
            released();
        }
    }

    private void released() {
        // Example: a release at age 3 over the cancel zone switches to click mode. A release there
        // at age 10, or at any age over a sector, goes to choose.
        if (hovered < 0 && age < TAP_TICKS) {
            clickMode = true;
            return;
        }
        choose(hovered);
    }

    /** Sends at most one Action.EQUIP, then closes; later calls do nothing. */
    public void choose(int sector) {
        // The done flag matters because tick polling and keyReleased or mouseReleased can both
        // report the same release.
        if (done) return;
        done = true;
        if (sector >= 0) {
            // The hand field is -1 here, where the holster panel sends a hand ordinal.
            ClientPlayNetworking.send(new RelicHolsterActionPayload(-1, RelicHolsters.Action.EQUIP.ordinal(), sector));
        }
        onClose();
    }

    // ---- input ---------------------------------------------------------------------------

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        hovered = sectorAt(mouseX, mouseY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (RelicWheelKey.KEY.matches(event)) {
            // Outside click mode the press is still consumed, so the key does nothing else while
            // the wheel is open.
            if (clickMode) choose(hovered); // in click mode the next press selects
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (RelicWheelKey.KEY.matches(event) && !clickMode) {
            released();
            return true;
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (RelicWheelKey.KEY.matchesMouse(event)) {
            if (clickMode) choose(hovered);
            return true;
        }
        // Uses the click point rather than the stored hover, so the pick matches the click even
        // when no move event arrived.
        if (event.button() == 1) {
            choose(sectorAt(event.x(), event.y()));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (RelicWheelKey.KEY.matchesMouse(event) && !clickMode) {
            released();
            return true;
        }
        return super.mouseReleased(event);
    }

    // ---- rendering -----------------------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        graphics.fill(0, 0, this.width, this.height, 0x60000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        hovered = sectorAt(mouseX, mouseY); // updated every frame, not only on mouse moves

        ItemStack offhand = minecraft.player.getOffhandItem();
        for (int[] run : runs) {
            int sector = run[3];
            boolean stored = !items.get(sector).isEmpty();
            // Fill color precedence is hover first, then stored relic, then empty.
            int color = sector == hovered ? 0xE0806020 : stored ? 0xC0202030 : 0x9010101A;
            graphics.fill(run[0], run[1], run[2], run[1] + 1, color);
        }

        for (int i = 0; i < SIZE; i++) {
            int[] at = sectorCenter(i);
            ItemStack stack = items.get(i);
            if (stack.isEmpty()) {
                graphics.centeredText(this.font, String.valueOf(i + 1), at[0], at[1] - 4, 0xFF5A5A66);
            } else {
                graphics.pose().pushMatrix();
                graphics.pose().translate(at[0], at[1]);
                // The pose is translated to the slot center before scaling, and the icon is drawn
                // at -8,-8. The 16-pixel icon therefore stays centered as it grows to 24 pixels.
                graphics.pose().scale(ICON_SCALE, ICON_SCALE);
                graphics.item(stack, -8, -8);
                graphics.itemDecorations(this.font, stack, -8, -8);
                graphics.pose().popMatrix();
            }
        }

        graphics.centeredText(this.font, this.title.copy().withStyle(ChatFormatting.BOLD),
                centerX, centerY - outer - 16, GOLD);

        if (hovered >= 0) {
            ItemStack stack = items.get(hovered);
            if (!stack.isEmpty()) {
                drawCentered(graphics, stack.getStyledHoverName(), centerY - 6);
                if (minecraft.player.getCooldowns().isOnCooldown(stack)) {
                    drawCentered(graphics, Component.translatable("infiniteversus.relic_wheel.cooldown")
                            .withStyle(ChatFormatting.RED), centerY + 12);
                }
            } else {
                // On an empty sector the hint suggests storing when canStore accepts the offhand
                // item; otherwise it says the slot is empty.
                Component hint = RelicHolsters.canStore(offhand)
                        ? Component.translatable("infiniteversus.relic_wheel.store")
                        : Component.translatable("infiniteversus.relic_holster.empty_slot");
                drawCentered(graphics, hint.copy().withStyle(ChatFormatting.GRAY), centerY - 4);
            }
        } else {
            drawCentered(graphics, Component.translatable("gui.cancel").withStyle(ChatFormatting.DARK_GRAY), centerY - 4);
        }

        Component help = Component.translatable(clickMode
                ? "infiniteversus.relic_wheel.click_help" : "infiniteversus.relic_wheel.help");
        graphics.centeredText(this.font, help.copy().withStyle(ChatFormatting.GRAY), centerX, centerY + outer + 8, 0xFFFFFFFF);

        super.extractRenderState(graphics, mouseX, mouseY, a);
    }

    /** Draws the text wrapped to the inner circle, at most two lines, centered on the wheel. */
    private void drawCentered(GuiGraphicsExtractor graphics, Component text, int y) {
        // Wraps the text to the inner diameter minus 8 pixels and drops any third line. Example:
        // with two lines and a 9-pixel line height, the block starts 5 pixels above y, so it stays
        // centered on y.
        List<FormattedCharSequence> lines = this.font.split(text, inner * 2 - 8);
        int count = Math.min(2, lines.size());
        int top = y - (count - 1) * (this.font.lineHeight + 1) / 2;
        for (int i = 0; i < count; i++) {
            graphics.centeredText(this.font, lines.get(i), centerX, top + i * (this.font.lineHeight + 1), 0xFFFFFFFF);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
