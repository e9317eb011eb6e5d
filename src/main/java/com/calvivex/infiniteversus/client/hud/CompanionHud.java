/*
 * Keeps the latest companion list received from the server in a static field and draws it each
 * frame as a top-left panel. set replaces the list, clear empties it, and extract draws nothing
 * while the list is empty or ClientMatchState.current() is non-null. The panel is a 13-pixel
 * header plus 25 pixels per entry. Each row shows a preview mob, a name scaled to fit,
 * right-aligned health text and a health bar.
 */
package com.calvivex.infiniteversus.client.hud;

import com.calvivex.infiniteversus.client.ClientMatchState;
import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.CompanionHudPayload;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

/** Client-side store and top-left overlay for companion health, hidden while a match is running. */
public final class CompanionHud {
    private static final int PANEL_WIDTH = 132;
    private static final int ROW_HEIGHT = 25;
    /**
     * Replaced as a whole, never changed in place; starts empty so nothing is drawn before the
     * first payload.
     */
    private static List<CompanionHudPayload.Entry> entries = List.of();

    private CompanionHud() {
    }

    public static void set(CompanionHudPayload payload) {
        entries = payload.entries();
    }

    public static void clear() {
        entries = List.of();
    }

    /** Current companion rows. */
    public static List<CompanionHudPayload.Entry> entries() {
        return entries;
    }

    public static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (entries.isEmpty() || ClientMatchState.current() != null) return;
        Font font = minecraft.font;
        int x = 4;
        int y = 4;
        // Height comes from entries.size(); example: 3 entries give 13 + 75 = 88 pixels on a
        // semi-transparent black background.
        graphics.fill(x, y, x + PANEL_WIDTH,
                y + 13 + entries.size() * ROW_HEIGHT, 0x90000000);
        graphics.fill(x, y, x + PANEL_WIDTH, y + 1, 0xFF6BE36B);
        graphics.text(font, Component.translatable("infiniteversus.companion.hud"), x + 4, y + 3, 0xFF6BE36B, true);
        y += 13;
        for (CompanionHudPayload.Entry entry : entries) {
            FighterDefinition definition = FighterRoster.byId(entry.fighter());
            // Fighter ids unknown to FighterRoster are skipped without drawing a row.
            if (definition == null) continue;
            Mob preview = PreviewEntities.get(definition);
            if (preview != null) {
                // The preview fills a 20×20 box at the row's left; when it is null the text still
                // starts at x + 24.
                GuiEntityDrawing.draw(graphics, preview, x + 2, y + 2, x + 22, y + 22, -25.0F);
            }
            int textX = x + 24;
            // 104 pixels: the panel width minus the 24-pixel text offset and a 4-pixel right
            // margin.
            int barWidth = PANEL_WIDTH - 28;
            String value = Mth.ceil(entry.health()) + "/" + Mth.ceil(entry.maxHealth());
            MutableComponent displayName = definition.coloredName();
            // Shrink long names instead of clipping vertically or running into the health text.
            float nameScale = Math.min(1.0F, (float) (barWidth - font.width(value) - 4)
                    / Math.max(1, font.width(displayName)));
            graphics.pose().pushMatrix();
            // Moves a shrunk name down by up to 4 px so it stays centred on the full-size text
            // line.
            graphics.pose().translate(textX, y + 1 + (1.0F - nameScale) * 4.0F);
            graphics.pose().scale(nameScale, nameScale);
            graphics.text(font, displayName, 0, 0, 0xFFFFFFFF, true);
            graphics.pose().popMatrix();
            graphics.text(font, value, textX + barWidth - font.width(value), y + 1, 0xFFDDDDDD, true);
            float maximum = entry.maxHealth();
            // A maximum of 0 or below gives ratio 0. Example: 7/20 health gives 0.35 and a fill of
            // (int)(104 × 0.35) = 36 pixels.
            float ratio = maximum > 0.0F ? Mth.clamp(entry.health() / maximum, 0.0F, 1.0F) : 0.0F;
            int barTop = y + 11;
            graphics.fill(textX, barTop, textX + barWidth, barTop + 6, 0xFF1A1A1A);
            int fill = (int) (barWidth * ratio);
            // When the fill rounds to 0, only the dark bar background is drawn.
            if (fill > 0) graphics.fill(textX, barTop, textX + fill, barTop + 6, MatchHud.healthColor(ratio));
            y += ROW_HEIGHT;
        }
    }

}
