/*
 * Shows a fixed-size card for one companion, drawn from a payload and its fighter definition. open
 * looks up the definition by the payload's fighter id and opens the card only when it is found.
 * init adds just the Done button. Each frame, extractRenderState recomputes the panel origin with
 * the same centering formula, so the panel and the button stay aligned. It fills the background
 * before calling super so that the button sits on the panel, then draws the model well and a text
 * column stacked by advancing textY.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.hud.MatchHud;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.CompanionInfoPayload;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Mob;

/** The companion card — health, stats, owner, ability text and a small preview model,
 *  built from {@link CompanionInfoPayload} data rather than live client entities. */
public class CompanionInfoScreen extends Screen {
    private static final int PANEL_WIDTH = 290;
    private static final int PANEL_HEIGHT = 180;
    private static final int MODEL_WIDTH = 100;
    private static final int GREY = 0xFFAAAAAA;

    private final CompanionInfoPayload data;
    private final FighterDefinition definition;

    public CompanionInfoScreen(CompanionInfoPayload data, FighterDefinition definition) {
        super(Component.translatable("infiniteversus.companion.info.title"));
        this.data = data;
        this.definition = definition;
    }

    public CompanionInfoPayload data() {
        return this.data;
    }

    @Override
    protected void init() {
        int x = (this.width - PANEL_WIDTH) / 2;
        int y = (this.height - PANEL_HEIGHT) / 2;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(x + PANEL_WIDTH - 68, y + PANEL_HEIGHT - 24, 60, 18).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = (this.width - PANEL_WIDTH) / 2;
        int y = (this.height - PANEL_HEIGHT) / 2;
        int right = x + PANEL_WIDTH;
        int bottom = y + PANEL_HEIGHT;
        // The payload colour is RGB, and OR-ing in 0xFF000000 makes it fully opaque.
        int baseColor = 0xFF000000 | this.data.color();
        graphics.fill(x, y, right, bottom, 0xE0101014);
        graphics.fill(x, y, right, y + 2, baseColor); // the owner-colour bar

        super.extractRenderState(graphics, mouseX, mouseY, partialTick); // the Done button

        // Masks off any alpha bits in the rarity colour before forcing it opaque.
        int rarityColor = 0xFF000000 | (this.definition.rarity().textColor() & 0xFFFFFF);

        // model well, with a rarity strip at its foot
        graphics.fill(x + 8, y + 10, x + 8 + MODEL_WIDTH, bottom - 10, 0xFF18181E);
        graphics.fill(x + 8, bottom - 12, x + 8 + MODEL_WIDTH, bottom - 10, rarityColor);
        Mob preview = PreviewEntities.get(this.definition);
        // Without a preview entity the well is left empty.
        if (preview != null) {
            // The last argument cycles from 0 to 360 every 14.4 seconds, because 14400 ms * 0.025
            // = 360.
            GuiEntityDrawing.draw(graphics, preview, x + 12, y + 14, x + 4 + MODEL_WIDTH, bottom - 16,
                    (Util.getMillis() % 14400) * 0.025f);
        }

        int left = x + MODEL_WIDTH + 16;
        int barRight = right - 8;
        int textY = y + 10;
        graphics.text(this.font, this.definition.coloredName().withStyle(ChatFormatting.BOLD), left, textY, 0xFFFFFFFF, true);
        textY += 11;
        graphics.text(this.font, this.definition.rarity().displayName(), left, textY, 0xFFFFFFFF, true);
        textY += 13;
        graphics.text(this.font, Component.translatable(
                this.data.own() ? "infiniteversus.companion.info.yours" : "infiniteversus.companion.info.owner",
                Component.literal(this.data.owner()).withColor(this.data.color())), left, textY, GREY, true);
        textY += 14;

        // live health bar
        String health = Mth.ceil(this.data.health()) + " / " + Mth.ceil(this.data.maxHealth());
        // A maxHealth of 0 or less gives an empty bar instead of dividing by it. Health above max
        // is clamped to a full bar. For example, 15 of 20 gives 0.75.
        float fraction = this.data.maxHealth() > 0 ? Mth.clamp(this.data.health() / this.data.maxHealth(), 0, 1) : 0;
        graphics.text(this.font, Component.translatable("infiniteversus.companion.info.health", health), left, textY, 0xFFFFFFFF, true);
        textY += 10;
        graphics.fill(left, textY, barRight, textY + 5, 0xFF1A1A1A);
        graphics.fill(left, textY, left + (int) ((barRight - left) * fraction), textY + 5, MatchHud.healthColor(fraction));
        textY += 10;

        // Speed is multiplied by 20 before it is formatted.
        graphics.text(this.font, Component.translatable("infiniteversus.companion.info.stats",
                        format(this.data.attack()), format(this.data.armor()), format(this.data.speed() * 20f)),
                left, textY, 0xFFDDDDDD, true);
        textY += 11;
        if (this.data.flight() > 0) {
            graphics.text(this.font, Component.translatable("infiniteversus.companion.info.flight",
                    format(Math.round(this.data.flight() * 10) / 10f)), left, textY, 0xFF8AD8FF, true);
            textY += 11;
        }
        graphics.text(this.font, Component.translatable("infiniteversus.companion.info.victories", this.data.victories()),
                left, textY, 0xFFFFD34D, true);
        textY += 14;

        // wrapped ability blurb
        var wrapped = this.font.split(Component.translatable(
                "infiniteversus.fighter." + this.definition.id() + ".ability").withStyle(ChatFormatting.GRAY), barRight - left);
        for (FormattedCharSequence line : wrapped) {
            // Drops wrapped lines once they would reach the ride hint at bottom - 36 and the Done
            // button below it.
            if (textY > bottom - 46) {
                break;
            }
            graphics.text(this.font, line, left, textY, 0xFFFFFFFF, false);
            textY += 10;
        }

        if (this.data.own()) {
            graphics.text(this.font, Component.translatable("infiniteversus.companion.info.ride_hint")
                    .withStyle(ChatFormatting.DARK_GRAY), left, bottom - 36, 0xFFFFFFFF, false);
        }
    }

    private static String format(float value) {
        // Whole values print without a decimal, so 4.0 prints as "4" and 2.5 as "2.5". Locale.ROOT
        // keeps the decimal point a dot in every locale.
        return value == Math.round(value) ? Integer.toString(Math.round(value)) : String.format(Locale.ROOT, "%.1f", value);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Open the card for a payload, if its fighter is known. */
    public static void open(CompanionInfoPayload data) {
        // An unknown fighter id opens nothing.
        FighterDefinition definition = FighterRoster.byId(data.fighter());
        if (definition != null) {
            Minecraft.getInstance().gui.setScreen(new CompanionInfoScreen(data, definition));
        }
    }
}
