/*
 * Draws the arena match HUD from the latest MatchHudPayload held by ClientMatchState, with one
 * screen per match phase: a spin panel beside a rarity legend, sliding fighter cards with a
 * countdown, per-team health columns with a fight timer, and an end-of-match statistics screen.
 * When no payload is present, it falls back to a tournament banner read from
 * ClientTournamentState. extract is the only entry point, and every other method is a drawing
 * helper it reaches. Animations are driven by the phase tick count that extract computes with the
 * frame's partial tick. isLeft keeps the viewer's team on the left, and shared helpers fit, scale
 * or right-align text so it stays inside its panel.
 */
package com.calvivex.infiniteversus.client.hud;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.client.ClientMatchState;
import com.calvivex.infiniteversus.client.ClientTournamentState;
import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.MatchMode;
import com.calvivex.infiniteversus.game.MatchPhase;
import com.calvivex.infiniteversus.network.MatchHudPayload;
import com.calvivex.infiniteversus.network.TournamentPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.jspecify.annotations.Nullable;

/**
 * Heads-up display for the arena match, drawn on the regular Minecraft HUD: the rarity legend
 * with drop percentages and the roster while spinning, the fighter cards with {@link Mob live
 * 3D previews} during the presentation, team health panels left/right and a fight timer during
 * the fight, and the end-of-match statistics screen.
 */
public final class MatchHud {
    /**
     * Shared accent colour in ARGB form, used for titles, the winner frame and the MVP star. The
     * same value is the midpoint colour in healthColor.
     */
    private static final int GOLD = 0xFFFFD34D;

    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFF9A9A9A;
    private static final int DEALT_COLOR = 0xFFFFB04D;
    private static final int TAKEN_COLOR = 0xFFFF7070;

    /**
     * Stat icons, used by the fight stat line, the statistics table header and the legend under
     * it, so all three show the same glyph for each stat.
     */
    private static final Identifier DAMAGE_DEALT_SPRITE = InfiniteVersus.id("hud/damage_dealt");
    private static final Identifier DAMAGE_TAKEN_SPRITE = InfiniteVersus.id("hud/damage_taken");
    private static final Identifier KILLS_SPRITE = InfiniteVersus.id("hud/kills");
    /** On-screen size of the stat icons. */
    private static final int ICON_SIZE = 9;

    private MatchHud() {
    }

    /**
     * Called once per HUD frame. With no match payload, only the tournament banner can appear.
     * With a payload, the phase ordinal selects one screen. ticks is the phase age, including the
     * fraction of the current game tick, so slide and pulse animations move smoothly between
     * ticks.
     */
    public static void extract(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        MatchHudPayload hud = ClientMatchState.current();
        Minecraft minecraft = Minecraft.getInstance();
        if (hud == null) {
            extractTournamentStatus(graphics, minecraft.font);
            return;
        }
        // Every phase screen reads teams().get(0) and get(1) directly, so a payload with fewer
        // than two teams draws nothing at all.
        if (hud.teams().size() < 2) {
            return;
        }

        // The phase methods treat this value as game ticks and divide it by 20 wherever they show
        // seconds.
        float ticks = ClientMatchState.phaseTicks(deltaTracker.getGameTimeDeltaPartialTick(false));
        Font font = minecraft.font;
        // Phase ordinals that match none of the four handled phases fall to the empty default and
        // draw nothing.
        switch (MatchPhase.byOrdinal(hud.phase())) {
            case SPINNING -> extractSpinning(graphics, font, hud);
            case PRESENTATION -> extractPresentation(graphics, font, hud, ticks);
            case FIGHT -> extractFight(graphics, font, hud, ticks);
            case ENDED -> extractResult(graphics, font, hud, ticks);
            default -> {
            }
        }
    }

    // --- Tournament status banner ---------------------------------------------------------

    /**
     * The tournament banner shown outside a match while the viewer takes part in a running
     * tournament: a waiting notice, or an "out" notice once eliminated.
     */
    private static void extractTournamentStatus(GuiGraphicsExtractor graphics, Font font) {
        TournamentPayload status = ClientTournamentState.current();
        // The banner is shown only while the viewer has a seat (viewer index 0 or more) and no
        // champion has been decided (champion still negative).
        if (status == null || status.viewer() < 0 || status.champion() >= 0) {
            return;
        }
        // Two or more recorded losses switch the banner to the grey "out" text. Fewer losses show
        // the gold waiting text.
        boolean eliminated = ClientTournamentState.losses(status, status.viewer()) >= 2;
        Component text = Component.translatable(eliminated
                ? "infiniteversus.hud.tournament_out"
                : "infiniteversus.hud.tournament_waiting");
        int banner = graphics.guiWidth();
        int span = font.width(text);
        // The backdrop hugs the text with 4 px padding on each side, centred on the screen, from y
        // 2 to 15. For example, a 480 px screen with 60 px of text fills 206 to 274.
        graphics.fill(banner / 2 - span / 2 - 4, 2, banner / 2 + span / 2 + 4, 15, 0xA0000000);
        graphics.centeredText(font, text, banner / 2, 5, eliminated ? GREY : GOLD);
    }

    // --- Spinning phase -------------------------------------------------------------------

    private static void extractSpinning(GuiGraphicsExtractor graphics, Font font, MatchHudPayload hud) {
        int screenW = graphics.guiWidth();
        // Centre the panel but keep it clear of the legend when space is tight.
        int legendRight = extractLegend(graphics, font) + 6;
        // The width leaves the legend margin free on both sides, then is clamped to 200..300. For
        // example, screenW 480 with legendRight 86 gives 480 - 172 = 308, clamped to 300, and x0 =
        // max(90, 86) = 90.
        int width = Mth.clamp(screenW - legendRight * 2, 200, 300);
        // When the centred x0 would fall under the legend, the panel is pushed right to start at
        // legendRight instead of staying centred.
        int x0 = Math.max((screenW - width) / 2, legendRight);
        int x1 = x0 + width;
        int center = (x0 + x1) / 2;
        int y0 = 4;
        int rows = hud.mobsPerTeam();
        // 44 px covers the title, the VS row and the status line, and each roster row adds 12 px.
        int height = 44 + rows * 12;
        graphics.fill(x0, y0, x1, y0 + height, 0xB0000000);
        graphics.fill(x0, y0, x1, y0 + 1, GOLD);

        Component mode = Component.translatable(hud.mode() == MatchMode.PVP.ordinal()
                ? "infiniteversus.setup.pvp"
                : "infiniteversus.setup.pve");
        graphics.centeredText(font, Component.translatable("infiniteversus.hud.spin_title", mode, hud.mobsPerTeam()), center, y0 + 5, GOLD);
        graphics.centeredText(font, Component.literal("VS").withStyle(ChatFormatting.BOLD), center, y0 + 19, WHITE);

        for (int team = 0; team < 2; team++) {
            MatchHudPayload.TeamInfo info = hud.teams().get(team);
            boolean left = isLeft(hud, team);
            // The left team's column starts 8 px inside the panel, and the right team's column
            // starts 14 px past the centre so it clears the centred "VS".
            int column = left ? x0 + 8 : center + 14;
            graphics.text(font, teamName(info, team == hud.viewerTeam()), column, y0 + 19, 0xFF000000 | info.color(), true);
            // Rows come from mobsPerTeam, not from the fighter list. Slots not yet drawn show a
            // grey "• ???" placeholder. An unknown fighter id keeps its slot but prints nothing.
            for (int i = 0; i < rows; i++) {
                int y = y0 + 32 + i * 12;
                if (i < info.fighters().size()) {
                    FighterDefinition fighter = FighterRoster.byId(info.fighters().get(i).id());
                    if (fighter != null) {
                        graphics.text(font, Component.literal("• ").append(fighter.coloredName()), column, y, WHITE, true);
                    }
                } else {
                    graphics.text(font, Component.literal("• ???"), column, y, GREY, true);
                }
            }
        }

        Component status;
        int statusColor = WHITE;
        // Once both teams hold at least mobsPerTeam fighters, the gold "ready" text wins over
        // every turn or spinning status below.
        boolean fullyDrawn = hud.teams().get(0).fighters().size() >= rows && hud.teams().get(1).fighters().size() >= rows;
        if (fullyDrawn) {
            status = Component.translatable("infiniteversus.hud.ready");
            statusColor = GOLD;
        } else if (hud.mode() == MatchMode.TOURNAMENT.ordinal()) {
            // Tournament draws run on their own.
            status = Component.translatable("infiniteversus.hud.auto_spin");
        } else if (hud.spinning()) {
            status = Component.translatable("infiniteversus.hud.spinning");
        } else if (hud.turn() == hud.viewerTeam()) {
            status = Component.translatable("infiniteversus.hud.your_turn");
            // The viewer's own turn pulses in green through blink, so it stands out from the
            // steady white statuses.
            statusColor = blink(0xFF6BE36B);
        } else {
            // hud.turn() is used directly as a team index here. The name is shown without the
            // "you" suffix because this branch is reached only when it is not the viewer's turn.
            status = Component.translatable("infiniteversus.hud.other_turn",
                    teamName(hud.teams().get(hud.turn()), false));
        }
        graphics.centeredText(font, status, center, y0 + height - 11, statusColor);
    }

    /**
     * The fighter legend with drop percentages, top-left. Returns the panel's right edge so
     * the spinning panel can dodge it.
     */
    private static int extractLegend(GuiGraphicsExtractor graphics, Font font) {
        // Only rarities that have at least one fighter add their weight. This way, the percentages
        // of the listed rows sum to 100. For example, weights 60, 30 and 10 with all three stocked
        // give 60%, 30% and 10%. Division by weightSum happens only inside a stocked branch, so it
        // is never zero there.
        int weightSum = 0;
        for (Rarity rarity : Rarity.values()) {
            if (!FighterRoster.byRarity(rarity).isEmpty()) {
                weightSum += rarity.weight();
            }
        }
        Component title = Component.translatable("infiniteversus.hud.legend");
        List<Component> lines = new ArrayList<>();
        int contentWidth = font.width(title);
        for (Rarity rarity : Rarity.values()) {
            if (FighterRoster.byRarity(rarity).isEmpty()) {
                continue;
            }
            String percent = " " + percent(100.0 * rarity.weight() / weightSum) + "%";
            Component line = rarity.displayName().append(Component.literal(percent).withStyle(ChatFormatting.GRAY));
            lines.add(line);
            // The extra 10 px reserves room for the 7 px colour swatch and a 3 px gap before the
            // text.
            contentWidth = Math.max(contentWidth, font.width(line) + 10);
        }
        int x0 = 4;
        int y0 = 4;
        int x1 = x0 + contentWidth + 2;
        // The backdrop is 10 px for the title plus 10 px per listed rarity, starting 2 px outside
        // the text origin.
        graphics.fill(x0 - 2, y0 - 2, x1, y0 + 10 + lines.size() * 10, 0x90000000);
        graphics.text(font, title, x0, y0, GOLD, true);
        int y = y0 + 11;
        int i = 0;
        // This second pass must skip exactly the same empty rarities, in the same enum order as
        // the first pass, so that lines.get(i) stays paired with its rarity's swatch.
        for (Rarity rarity : Rarity.values()) {
            if (FighterRoster.byRarity(rarity).isEmpty()) {
                continue;
            }
            // The rainbow swatch is built from seven 1 px columns, each coloured by Rarity.rainbow
            // at px / 7, i.e. 0, 1/7, ... 6/7 along the gradient.
            if (rarity.isRainbow()) {
                for (int px = 0; px < 7; px++) {
                    graphics.fill(x0 + px, y + 1, x0 + px + 1, y + 8, Rarity.rainbow((float) px / 7));
                }
            } else {
                graphics.fill(x0, y + 1, x0 + 7, y + 8, 0xFF000000 | rarity.wheelColor());
            }
            // A translucent white top row gives every swatch the same highlight.
            graphics.fill(x0, y + 1, x0 + 7, y + 2, 0x60FFFFFF);
            graphics.text(font, lines.get(i++), x0 + 10, y, WHITE, true);
            y += 10;
        }
        return x1;
    }

    /**
     * Percentages from about one percent up are shown whole, smaller ones with two decimal
     * places.
     */
    static String percent(double value) {
        // Values from 0.995 up would round to at least "1" with no decimals, so they are printed
        // whole. Smaller values keep two decimals: 33.333 shows "33", while 0.5 shows "0.50".
        // Locale.ROOT keeps the decimal point as '.' regardless of the user's locale.
        return value >= 0.995 ? String.format(java.util.Locale.ROOT, "%.0f", value) : String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    // --- Presentation (fighter cards + countdown) -----------------------------------------

    private static void extractPresentation(GuiGraphicsExtractor graphics, Font font, MatchHudPayload hud, float ticks) {
        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();
        int half = screenW / 2;

        // Panels slide in for the first stretch of the presentation.
        float enter = easeOutCubic(Mth.clamp(ticks / 14.0F, 0.0F, 1.0F));
        int inset = (int) ((1.0F - enter) * half);

        graphics.fill(0, 0, screenW, screenH, 0x70000000);
        for (int team = 0; team < 2; team++) {
            MatchHudPayload.TeamInfo info = hud.teams().get(team);
            boolean left = isLeft(hud, team);
            // The left panel starts at -inset, and the right panel starts at half + inset. Both
            // meet the centre divider once inset reaches 0.
            int panelX0 = left ? -inset : half + inset;
            int rgb = info.color() & 0xFFFFFF;
            // The team colour is kept as RGB only, and its alpha is swapped for 0x90 at the top
            // and 0x20 at the bottom of the gradient.
            graphics.fillGradient(panelX0, 0, panelX0 + half, screenH, 0x90000000 | rgb, 0x20000000 | rgb);

            int center = panelX0 + half / 2;
            drawScaled(graphics, font, teamName(info, team == hud.viewerTeam()).copy().withStyle(ChatFormatting.BOLD), center, (int) (screenH * 0.10F), 2, WHITE);

            // The card area is half - 50 px wide on both sides. The left area starts 10 px in and
            // the right one 40 px in, which keeps both clear of the centred "VS".
            int areaX0 = left ? panelX0 + 10 : panelX0 + 40;
            extractCards(graphics, font, info, areaX0, half - 50, (int) (screenH * 0.22F), (int) (screenH * 0.38F), left);
        }
        graphics.fill(half - 1, 0, half + 1, screenH, 0xC0FFFFFF);

        // The VS scale swings between 3.65 and 4.35. It is multiplied by enter, so the text also
        // grows in while the panels slide.
        float pulse = 4.0F + Mth.sin(ticks * 0.25F) * 0.35F;
        drawScaled(graphics, font, Component.literal("VS").withStyle(ChatFormatting.BOLD), half, (int) (screenH * 0.47F), pulse * enter, GOLD);

        // Despite the name, this value is remaining ticks. Only the last 60 ticks show a digit:
        // ceil(remaining / 20) gives 3, 2, then 1. pop rises within each second, so each digit
        // starts near scale 4.5 and shrinks toward 3.0. For example, 45 ticks left gives 3 at
        // scale 3.375.
        float seconds = hud.phaseDuration() - ticks;
        if (seconds <= 60.0F && seconds > 0.0F) {
            int count = Mth.ceil(seconds / 20.0F);
            float pop = 1.0F - seconds % 20.0F / 20.0F;
            drawScaled(graphics, font, Component.literal(String.valueOf(count)).withStyle(ChatFormatting.BOLD), half, (int) (screenH * 0.86F), 4.5F - pop * 1.5F, WHITE);
        } else {
            graphics.centeredText(font, Component.translatable("infiniteversus.hud.presentation"), half, (int) (screenH * 0.88F), WHITE);
        }
    }

    /**
     * The big 3D preview cards of a team's wheel picks. The card size follows the number of
     * fighters and the available width and height, so a team's cards never overflow.
     */
    private static void extractCards(GuiGraphicsExtractor graphics, Font font, MatchHudPayload.TeamInfo info, int areaX0, int areaWidth, int top, int maxHeight, boolean left) {
        List<MatchHudPayload.FighterInfo> fighters = info.fighters();
        // At least 1, so the per-card width never divides by zero when a team has no fighters yet.
        int count = Math.max(1, fighters.size());
        int gap = 4;
        int available = areaWidth;
        // Each card gets its share of the width minus the gap, capped at 72. The height is 1.45
        // times that, capped at maxHeight. The width is then held to height / 1.15, so a height
        // cap also narrows the cards. Example: area 190 with 3 fighters gives 59, so height is 85
        // when maxHeight allows and width stays 59. totalW is 185 and startX is areaX0 + 2.
        int cardH = Math.min((int) (Math.min(72, available / count - gap) * 1.45F), maxHeight);
        int cardW = Math.min(Math.min(72, available / count - gap), (int) (cardH / 1.15F));
        int totalW = count * cardW + (count - 1) * gap;
        int startX = areaX0 + (available - totalW) / 2;

        for (int i = 0; i < fighters.size(); i++) {
            FighterDefinition fighter = FighterRoster.byId(fighters.get(i).id());
            if (fighter == null) {
                continue;
            }
            int x0 = startX + i * (cardW + gap);
            int x1 = x0 + cardW;
            int y1 = top + cardH;
            int accent = 0xFF000000 | fighter.rarity().wheelColor();
            graphics.fill(x0, top, x1, y1, 0xA0000000);
            graphics.fill(x0, top, x1, top + 2, accent);
            graphics.fill(x0, y1 - 2, x1, y1, accent);
            // Without a preview entity the card still draws its frame and texts, only the model is
            // missing.
            Mob mob = PreviewEntities.get(fighter);
            if (mob != null) {
                // The yaw is mirrored between the two sides (-30 on the left, 30 on the right).
                drawEntity(graphics, mob, x0 + 2, top + 4, x1 - 2, y1 - 4, left ? -30 : 30);
            }
            // The name and rarity may spill 3 px past each card edge before drawFitted starts
            // shrinking them.
            drawFitted(graphics, font, fighter.coloredName(), (x0 + x1) / 2, y1 + 3, cardW + 6, WHITE);
            drawFitted(graphics, font, fighter.rarity().displayName(), (x0 + x1) / 2, y1 + 13, cardW + 6, WHITE);
            // Max health is rounded up, so 19.5 shows as 20.
            int hp = Mth.ceil(fighters.get(i).maxHealth());
            graphics.centeredText(font, Component.literal("❤ " + hp).withStyle(ChatFormatting.RED), (x0 + x1) / 2, y1 + 23, WHITE);
        }
    }

    // --- Fight ----------------------------------------------------------------------------

    private static void extractFight(GuiGraphicsExtractor graphics, Font font, MatchHudPayload hud, float ticks) {
        int screenW = graphics.guiWidth();
        for (int team = 0; team < 2; team++) {
            extractTeamBars(graphics, font, hud.teams().get(team), isLeft(hud, team), team == hud.viewerTeam());
        }

        // Remaining fight time.
        int seconds = Math.max(0, Mth.ceil((hud.phaseDuration() - ticks) / 20.0F));
        String timer = String.format(java.util.Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
        graphics.fill(screenW / 2 - 24, 2, screenW / 2 + 24, 16, 0xA0000000);
        graphics.centeredText(font, Component.literal(timer), screenW / 2, 5, seconds <= 10 ? blink(0xFFFF5555) : WHITE);

        // The "fight" splash shows for the first 30 ticks, shrinking from scale 4 to 3.
        if (ticks < 30.0F) {
            float pop = 4.0F - ticks / 30.0F;
            drawScaled(graphics, font, Component.translatable("infiniteversus.hud.fight").withStyle(ChatFormatting.BOLD), screenW / 2, graphics.guiHeight() / 3, pop, 0xFFFF5555);
        }
    }

    /**
     * One team's column during the fight: each fighter's 3D preview head, a health bar whose
     * colour follows the remaining health, and a live stat line beneath it (damage dealt /
     * taken / kills), auto-fitted to the panel width - long names shrink, so nothing
     * ever overdraws.
     */
    private static void extractTeamBars(GuiGraphicsExtractor graphics, Font font, MatchHudPayload.TeamInfo info, boolean left, boolean viewer) {
        int screenW = graphics.guiWidth();
        // The panel has a fixed width of 132. The right team's panel is mirrored against the right
        // screen edge with the same 4 px margin.
        int panelW = 132;
        int x0 = left ? 4 : screenW - 4 - panelW;
        int x1 = x0 + panelW;
        int y0 = 4;
        int rowH = 31;
        // The height counts every fighter entry. An entry with an unknown id is skipped below
        // without advancing rowTop, so the following rows move up inside the same panel height.
        int height = 14 + info.fighters().size() * rowH;
        graphics.fill(x0, y0, x1, y0 + height, 0x90000000);
        graphics.fill(x0, y0, x1, y0 + 1, 0xFF000000 | info.color());

        Component name = teamName(info, viewer);
        int nameX = left ? x0 + 4 : x1 - 4 - font.width(name);
        graphics.text(font, name, nameX, y0 + 3, 0xFF000000 | info.color(), true);

        int rowTop = y0 + 14;
        for (MatchHudPayload.FighterInfo entry : info.fighters()) {
            FighterDefinition fighter = FighterRoster.byId(entry.id());
            if (fighter == null) {
                continue;
            }
            // The 20 px head sits against the near wall and the bar takes the rest. The left bar
            // starts at x0 + 24, the right bar at x0 + 4, and both are 104 px wide.
            int headX = left ? x0 + 2 : x1 - 22;
            int barX = left ? x0 + 24 : x0 + 4;
            int barW = panelW - 28;
            // Dead fighters get a grey skull instead of their preview model.
            if (entry.alive()) {
                Mob mob = PreviewEntities.get(fighter);
                if (mob != null) {
                    drawEntity(graphics, mob, headX, rowTop + 5, headX + 20, rowTop + 25, left ? -25 : 25);
                }
            } else {
                graphics.centeredText(font, Component.literal("☠"), headX + 10, rowTop + 11, GREY);
            }

            String hpText = Mth.ceil(entry.health()) + "/" + Mth.ceil(entry.maxHealth());
            MutableComponent label = entry.alive()
                    ? fighter.coloredName()
                    : fighter.displayName().withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.STRIKETHROUGH);
            // Fit the name between the panel edge and the health numbers: long names shrink,
            // they never overdraw the bar or each other.
            int labelBudget = barW - font.width(hpText) - 4;
            // The width is held to at least 1 so a zero-width label cannot divide by zero.
            float fit = Math.min(1.0F, (float) labelBudget / Math.max(1, font.width(label)));
            // On the right-hand panel, the scaled label is right-aligned to the bar's far end,
            // using the shrunk width.
            int labelX = left ? barX : barX + barW - (int) (font.width(label) * fit);
            graphics.pose().pushMatrix();
            // The downward shift of (1 - fit) * 4 moves the label by half of the height it lost
            // from the 8 px row, keeping it vertically centred.
            graphics.pose().translate(labelX, rowTop + 1 + (1.0F - fit) * 4.0F);
            graphics.pose().scale(fit, fit);
            graphics.text(font, label, 0, 0, WHITE, true);
            graphics.pose().popMatrix();

            // A max health of zero or below yields an empty bar instead of dividing by zero.
            // Health above max is clamped to a full bar.
            float frac = entry.maxHealth() > 0 ? Mth.clamp(entry.health() / entry.maxHealth(), 0.0F, 1.0F) : 0.0F;
            int barY = rowTop + 11;
            graphics.fill(barX, barY, barX + barW, barY + 6, 0xFF1A1A1A);
            // The filled part grows from the near wall: rightward on the left panel, and from the
            // bar's right end leftward on the right panel.
            int filled = (int) (barW * frac);
            if (filled > 0) {
                int barColor = healthColor(frac);
                if (left) {
                    graphics.fill(barX, barY, barX + filled, barY + 6, barColor);
                } else {
                    graphics.fill(barX + barW - filled, barY, barX + barW, barY + 6, barColor);
                }
                // The highlight line is drawn only when some part of the bar is filled, so an
                // empty bar stays flat dark.
                graphics.fill(barX, barY, barX + barW, barY + 1, 0x40FFFFFF);
            }
            // The HP numbers go to the opposite end of the bar from the name, which is the space
            // labelBudget reserved for them.
            int hpX = left ? barX + barW - font.width(hpText) : barX;
            graphics.text(font, Component.literal(hpText), hpX, rowTop + 1, entry.alive() ? 0xFFDDDDDD : GREY, true);

            // Live stats line: sprite + number per stat (kills only when non-zero).
            int statsY = rowTop + 20;
            extractStatLine(graphics, font, entry, barX, barW, statsY, left);
            rowTop += rowH;
        }
    }

    /**
     * Damage dealt / taken (/ kills) under an HP bar as icon+number pairs, mirrored against
     * the near wall exactly like the HP numbers above them.
     */
    private static void extractStatLine(GuiGraphicsExtractor graphics, Font font, MatchHudPayload.FighterInfo entry, int barX, int barW, int y, boolean left) {
        String dealt = formatDamage(entry.damageDealt());
        String taken = formatDamage(entry.damageTaken());
        String kills = String.valueOf(entry.kills());
        int gap = 8;
        // The full width is measured first so the right panel can right-align the line. The kills
        // pair is counted only when kills > 0, which matches the condition used when drawing.
        int lineW = statWidth(font, dealt) + gap + statWidth(font, taken)
                + (entry.kills() > 0 ? gap + statWidth(font, kills) : 0);
        int x = left ? barX : barX + barW - lineW;
        // Dead fighters' icons and numbers are both drawn at 55% opacity.
        float opacity = entry.alive() ? 1.0F : 0.55F;
        x = drawStat(graphics, font, DAMAGE_DEALT_SPRITE, dealt, x, y, DEALT_COLOR, opacity) + gap;
        x = drawStat(graphics, font, DAMAGE_TAKEN_SPRITE, taken, x, y, TAKEN_COLOR, opacity) + gap;
        if (entry.kills() > 0) {
            drawStat(graphics, font, KILLS_SPRITE, kills, x, y, WHITE, opacity);
        }
    }

    private static int statWidth(Font font, String value) {
        // This is the width of one pair: the icon, a 2 px gap, then the text. drawStat returns the
        // start plus this same width, which keeps measuring and drawing in step.
        return ICON_SIZE + 2 + font.width(value);
    }

    /** Draws one icon+number pair and returns the x of its end. */
    private static int drawStat(GuiGraphicsExtractor graphics, Font font, Identifier sprite, String value,
                                int x, int y, int color, float opacity) {
        // The icon sits one pixel above the text row.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y - 1, ICON_SIZE, ICON_SIZE, opacity);
        // withAlpha replaces the colour's own alpha with the opacity, so the text fades together
        // with the icon.
        graphics.text(font, value, x + ICON_SIZE + 2, y, withAlpha(color, opacity), true);
        return x + statWidth(font, value);
    }

    // --- Round result (the end-of-match statistics screen) --------------------------------

    private static void extractResult(GuiGraphicsExtractor graphics, Font font, MatchHudPayload hud, float ticks) {
        int screenW = graphics.guiWidth();
        int screenH = graphics.guiHeight();

        Component headline;
        int headlineColor;
        // A winner value of 2 means a draw, and any other value is used as a team index. A seated
        // viewer sees victory or defeat, while a spectator (negative viewerTeam) sees the winning
        // team named in its colour.
        if (hud.winner() == 2) {
            headline = Component.translatable("infiniteversus.hud.draw");
            headlineColor = 0xFFFFE066;
        } else if (hud.viewerTeam() >= 0) {
            if (hud.winner() == hud.viewerTeam()) {
                headline = Component.translatable("infiniteversus.hud.victory");
                headlineColor = 0xFF6BE36B;
            } else {
                headline = Component.translatable("infiniteversus.hud.defeat");
                headlineColor = 0xFFFF5555;
            }
        } else {
            MatchHudPayload.TeamInfo winner = hud.teams().get(hud.winner());
            headline = Component.translatable("infiniteversus.hud.winner_is", teamName(winner, false));
            headlineColor = 0xFF000000 | winner.color();
        }

        // Full-screen statistics screen.
        float appear = easeOutCubic(Mth.clamp(ticks / 10.0F, 0.0F, 1.0F));
        // Shifting the scaled alpha into the top byte gives black at that opacity. For example,
        // appear 0.5 gives alpha 0x50.
        graphics.fill(0, 0, screenW, screenH, (int) (0xA0 * appear) << 24);
        drawScaled(graphics, font, headline.copy().withStyle(ChatFormatting.BOLD), screenW / 2, 22, 3.0F * appear, headlineColor);
        // Fight ticks are truncated to whole seconds. For example, 1834 ticks gives 91 s, shown as
        // "1:31".
        int fight = hud.fightTicks() / 20;
        String duration = String.format(java.util.Locale.ROOT, "%d:%02d", fight / 60, fight % 60);
        graphics.centeredText(font, Component.translatable("infiniteversus.hud.stats.duration", duration), screenW / 2, 40, GREY);

        int gap = 8;
        // Each panel is at most 210 wide, otherwise half of what remains after three gaps. For
        // example, screenW 400 gives (400 - 24) / 2 = 188.
        int panelW = Math.min(210, (screenW - gap * 3) / 2);
        // The panels start sliding 4 ticks after the phase begins and take 12 ticks. offset pushes
        // each panel outward by up to half the screen width until it settles against the centre
        // gap.
        float slide = easeOutCubic(Mth.clamp((ticks - 4.0F) / 12.0F, 0.0F, 1.0F));
        int offset = (int) ((1.0F - slide) * screenW / 2.0F);

        MatchHudPayload.FighterInfo mvp = findMvp(hud);

        int panelTop = 54;
        // The taller of the two panels sets panelBottom, so the MVP line and legend below always
        // clear both panels.
        int panelBottom = panelTop;
        for (int team = 0; team < 2; team++) {
            boolean left = isLeft(hud, team);
            int x0 = left ? screenW / 2 - gap / 2 - panelW - offset : screenW / 2 + gap / 2 + offset;
            panelBottom = Math.max(panelBottom, extractStatsPanel(graphics, font, hud, team, x0, panelTop, panelW, mvp));
        }

        int y = panelBottom + 8;
        FighterDefinition mvpFighter = mvp != null ? FighterRoster.byId(mvp.id()) : null;
        // The MVP line appears only when findMvp found someone and the fighter id is still known
        // to the roster.
        if (mvp != null && mvpFighter != null) {
            Component mvpLine = Component.literal("★ ").withStyle(ChatFormatting.GOLD)
                    .append(Component.translatable("infiniteversus.hud.stats.mvp",
                            mvpFighter.coloredName(), formatDamage(mvp.damageDealt())).withStyle(ChatFormatting.WHITE));
            drawFitted(graphics, font, mvpLine, screenW / 2, y, screenW - 16, WHITE);
            y += 13;
        }
        extractStatsLegend(graphics, font, screenW / 2, y);

        int seconds = Math.max(0, Mth.ceil((hud.phaseDuration() - ticks) / 20.0F));
        MutableComponent status = Component.translatable("infiniteversus.hud.returning", seconds);
        // The skip hint is appended only after 40 ticks. It shows the key currently bound to
        // sneak, in yellow.
        if (ticks >= 40.0F) {
            status.append("  •  ").append(Component.translatable("infiniteversus.hud.skip",
                    Component.keybind("key.sneak").withStyle(ChatFormatting.YELLOW)));
        }
        // The status line sits 14 px above the screen bottom, but never closer than 16 px below
        // the legend.
        drawFitted(graphics, font, status, screenW / 2, Math.max(y + 16, screenH - 14), screenW - 16, WHITE);
    }

    /**
     * One team's section of the statistics screen: a roster table of every fighter (damage
     * dealt/taken, kills; dead fighters greyed with a grave marker, the MVP starred), capped
     * with the team's totals row. Returns the panel's bottom y.
     */
    private static int extractStatsPanel(GuiGraphicsExtractor graphics, Font font, MatchHudPayload hud,
                                         int team, int x0, int y0, int panelW, MatchHudPayload.@Nullable FighterInfo mvp) {
        MatchHudPayload.TeamInfo info = hud.teams().get(team);
        int accent = 0xFF000000 | info.color();
        boolean winner = hud.winner() == team;
        int padL = 5;
        int rowH = 11;

        int x1 = x0 + panelW;
        // 49 px covers the title, the icon header, the separators and the totals row, and each
        // fighter adds an 11 px row. The totals text ends by y0 + 45 + n * 11, inside this bound.
        int y1 = y0 + 49 + info.fighters().size() * rowH;
        graphics.fill(x0, y0, x1, y1, 0xC0101014);
        graphics.fill(x0, y0, x1, y0 + 2, winner ? GOLD : accent);
        if (winner) {
            graphics.outline(x0 - 1, y0 - 1, panelW + 2, y1 - y0 + 2, GOLD);
        }

        graphics.text(font, teamName(info, team == hud.viewerTeam()), x0 + padL, y0 + 6, accent, true);
        if (winner) {
            Component tag = Component.translatable("infiniteversus.hud.stats.winner");
            graphics.text(font, tag, x1 - padL - font.width(tag), y0 + 6, GOLD, true);
        }

        int headY = y0 + 18;
        // The column ends are measured leftward from the right edge: kills at x1 - 6, taken 22 px
        // before that, dealt 34 px further, and names ending 32 px before dealt. For panelW 210,
        // that gives x0 + 204, 182, 148 and 116.
        int killsEnd = x1 - 6;
        int takenEnd = killsEnd - 22;
        int dealtEnd = takenEnd - 34;
        int nameEnd = dealtEnd - 32;
        // The header icons are right-aligned to the same column ends as the numbers below them.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, DAMAGE_DEALT_SPRITE, dealtEnd - ICON_SIZE, headY, ICON_SIZE, ICON_SIZE);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, DAMAGE_TAKEN_SPRITE, takenEnd - ICON_SIZE, headY, ICON_SIZE, ICON_SIZE);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, KILLS_SPRITE, killsEnd - ICON_SIZE, headY, ICON_SIZE, ICON_SIZE);
        graphics.fill(x0 + padL - 1, headY + 11, x1 - padL + 1, headY + 12, 0x40FFFFFF);

        int rowY = headY + 15;
        // The totals accumulate before the roster lookup, so entries with unknown ids still count
        // toward the sums and keep a blank row.
        float dealtSum = 0;
        float takenSum = 0;
        int killsSum = 0;
        for (MatchHudPayload.FighterInfo entry : info.fighters()) {
            dealtSum += entry.damageDealt();
            takenSum += entry.damageTaken();
            killsSum += entry.kills();
            FighterDefinition fighter = FighterRoster.byId(entry.id());
            if (fighter == null) {
                rowY += rowH;
                continue;
            }
            // The MVP is matched by identity with the exact entry returned by findMvp. Its star
            // takes precedence over the grave marker, so a dead MVP is still starred.
            if (entry == mvp) {
                graphics.fill(x0 + 2, rowY - 2, x1 - 2, rowY + 9, 0x40FFD34D);
                graphics.text(font, Component.literal("★"), x0 + padL, rowY, GOLD, true);
            } else if (!entry.alive()) {
                graphics.text(font, Component.literal("☠"), x0 + padL, rowY, GREY, true);
            } else {
                graphics.fill(x0 + padL + 1, rowY + 1, x0 + padL + 7, rowY + 7, 0xFF000000 | fighter.rarity().wheelColor());
                graphics.fill(x0 + padL + 1, rowY + 1, x0 + padL + 7, rowY + 2, 0x60FFFFFF);
            }
            MutableComponent name = entry.alive() ? fighter.coloredName() : fighter.displayName().withStyle(ChatFormatting.GRAY);
            // The name starts after the 16 px marker column and shrinks if needed so it ends at
            // nameEnd, before the dealt column.
            drawLeftFitted(graphics, font, name, x0 + 16, rowY, nameEnd - (x0 + 16), WHITE);
            drawRight(graphics, font, Component.literal(formatDamage(entry.damageDealt())), dealtEnd, rowY, DEALT_COLOR);
            drawRight(graphics, font, Component.literal(formatDamage(entry.damageTaken())), takenEnd, rowY, TAKEN_COLOR);
            drawRight(graphics, font, Component.literal(String.valueOf(entry.kills())), killsEnd, rowY, WHITE);
            rowY += rowH;
        }

        // Totals row: the team's combined output.
        graphics.fill(x0 + padL - 1, rowY, x1 - padL + 1, rowY + 1, 0x40FFFFFF);
        rowY += 4;
        graphics.text(font, Component.translatable("infiniteversus.hud.stats.total").withStyle(ChatFormatting.BOLD),
                x0 + padL, rowY, WHITE, true);
        // The totals use the same floor-based formatting as the rows, so they can differ from the
        // sum of the displayed row values.
        drawRight(graphics, font, Component.literal(formatDamage(dealtSum)).withStyle(ChatFormatting.BOLD), dealtEnd, rowY, DEALT_COLOR);
        drawRight(graphics, font, Component.literal(formatDamage(takenSum)).withStyle(ChatFormatting.BOLD), takenEnd, rowY, TAKEN_COLOR);
        drawRight(graphics, font, Component.literal(String.valueOf(killsSum)).withStyle(ChatFormatting.BOLD), killsEnd, rowY, WHITE);
        return y1;
    }

    /**
     * Scans all teams in order and keeps the entry with the highest displayed damage. A tie is won
     * by more kills, and any remaining tie keeps the earlier entry, because replacement needs a
     * strictly better value. Entries whose displayed damage is 0 never qualify, so the result is
     * null when nobody reached 1.
     */
    private static MatchHudPayload.@Nullable FighterInfo findMvp(MatchHudPayload hud) {
        MatchHudPayload.@Nullable FighterInfo best = null;
        int bestValue = 0;
        for (MatchHudPayload.TeamInfo team : hud.teams()) {
            for (MatchHudPayload.FighterInfo entry : team.fighters()) {
                // Compare what the player SEES: a 21.08 vs 21.78 that both label "21" is a tie,
                // and the tie goes to kills (then roster order) - never to invisible float noise.
                int value = displayedDamage(entry.damageDealt());
                if (value <= 0) {
                    continue;
                }
                if (best == null || value > bestValue || (value == bestValue && entry.kills() > best.kills())) {
                    best = entry;
                    bestValue = value;
                }
            }
        }
        return best;
    }

    private static void extractStatsLegend(GuiGraphicsExtractor graphics, Font font, int center, int y) {
        Identifier[] sprites = {DAMAGE_DEALT_SPRITE, DAMAGE_TAKEN_SPRITE, KILLS_SPRITE};
        Component[] labels = {
                Component.translatable("infiniteversus.hud.stats.dealt"),
                Component.translatable("infiniteversus.hud.stats.taken"),
                Component.translatable("infiniteversus.hud.stats.kills")
        };
        int gap = 14;
        // The total width is the sum over all labels of icon + 3 + label + gap, minus the trailing
        // gap. Subtracting half of it from center centres the whole row.
        int startX = center - (-gap + java.util.Arrays.stream(labels).mapToInt(c -> ICON_SIZE + 3 + font.width(c) + gap).sum()) / 2;
        int x = startX;
        for (int i = 0; i < labels.length; i++) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprites[i], x, y - 1, ICON_SIZE, ICON_SIZE);
            graphics.text(font, labels[i], x + ICON_SIZE + 3, y, 0xFFCCCCCC, true);
            x += ICON_SIZE + 3 + font.width(labels[i]) + gap;
        }
    }

    // --- Helpers --------------------------------------------------------------------------

    private static boolean isLeft(MatchHudPayload hud, int team) {
        // A viewer on team 1 sees team 1 on the left. Otherwise (team 0, or a spectator with a
        // negative index), team 0 is on the left.
        return hud.viewerTeam() == 1 ? team == 1 : team == 0;
    }

    private static Component teamName(MatchHudPayload.TeamInfo info, boolean viewer) {
        // Bots without a name fall back to the translated bot label. The viewer's own team gets
        // the "you" suffix appended.
        MutableComponent base = info.bot() && info.name().isEmpty()
                ? Component.translatable("infiniteversus.bot")
                : Component.literal(info.name());
        return viewer ? base.append(Component.translatable("infiniteversus.hud.you")) : base;
    }

    private static void drawEntity(GuiGraphicsExtractor graphics, Mob mob, int x0, int y0, int x1, int y1, float yaw) {
        GuiEntityDrawing.draw(graphics, mob, x0, y0, x1, y1, yaw);
    }

    /** Draws {@code text} centred at ({@code centerX}, {@code y}), enlarged by {@code scale}. */
    private static void drawScaled(GuiGraphicsExtractor graphics, Font font, Component text, int centerX, int y, float scale, int color) {
        // Scales at or below 0.01 are skipped, which hides scale-in text during its first
        // animation frames.
        if (scale <= 0.01F) {
            return;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(centerX, y);
        graphics.pose().scale(scale, scale);
        graphics.centeredText(font, text, 0, -4, color);
        graphics.pose().popMatrix();
    }

    /** Draws {@code text} centred, shrunk (never enlarged) so it fits {@code maxWidth}. */
    private static void drawFitted(GuiGraphicsExtractor graphics, Font font, Component text, int centerX, int y, int maxWidth, int color) {
        int width = font.width(text);
        if (width <= maxWidth) {
            graphics.centeredText(font, text, centerX, y, color);
            return;
        }
        float scale = (float) maxWidth / width;
        graphics.pose().pushMatrix();
        // The text is shifted by +4 and drawn at -4, so shrinking keeps its vertical middle at y +
        // 4 instead of pulling it upward.
        graphics.pose().translate(centerX, y + 4);
        graphics.pose().scale(scale, scale);
        graphics.centeredText(font, text, 0, -4, color);
        graphics.pose().popMatrix();
    }

    /**
     * This is the left-aligned counterpart of drawFitted. Text is shrunk to maxWidth when it is
     * wider, never enlarged, and the y shift of (1 - scale) * 4 keeps it centred on the row.
     */
    private static void drawLeftFitted(GuiGraphicsExtractor graphics, Font font, Component text, int x, int y, int maxWidth, int color) {
        int width = font.width(text);
        if (width <= maxWidth) {
            graphics.text(font, text, x, y, color, true);
            return;
        }
        // maxWidth is held to at least 1 so a non-positive budget still gives a small positive
        // scale instead of zero or a mirrored one.
        float scale = (float) Math.max(1, maxWidth) / width;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y + (1.0F - scale) * 4.0F);
        graphics.pose().scale(scale, scale);
        graphics.text(font, text, 0, 0, color, true);
        graphics.pose().popMatrix();
    }

    /** Draws {@code text} right-aligned so it ends at {@code right}. */
    private static void drawRight(GuiGraphicsExtractor graphics, Font font, Component text, int right, int y, int color) {
        graphics.text(font, text, right - font.width(text), y, color, true);
    }

    private static int displayedDamage(float value) {
        // The +0.01 absorbs float error, so a value just under a whole number shows as that
        // number. For example, 20.995 shows 21, while 21.78 still floors to 21.
        return Mth.floor(value + 0.01F);
    }

    /** Whole damage readout. */
    private static String formatDamage(float value) {
        return String.valueOf(displayedDamage(value));
    }

    private static int withAlpha(int argb, float opacity) {
        // The opacity, from 0 to 1, becomes an alpha byte that replaces the original one. For
        // example, 0.55 gives 140 (0x8C).
        return ((int) (0xFF * opacity)) << 24 | (argb & 0x00FFFFFF);
    }

    /** Health-bar colour: green at full health, gold at half, red as the ratio drops to zero. */
    public static int healthColor(float ratio) {
        // Above half health, the colour goes from gold to green: ratio 0.75 gives t = 0.5, midway
        // between them. At or below half, it goes from red to gold: ratio 0.25 is midway between
        // those.
        if (ratio > 0.5F) {
            return lerpColor(0xFFFFD34D, 0xFF4CD964, (ratio - 0.5F) * 2.0F);
        }
        return lerpColor(0xFFE53935, 0xFFFFD34D, ratio * 2.0F);
    }

    private static int lerpColor(int a, int b, float t) {
        // Each channel is interpolated separately and truncated, and the result is always fully
        // opaque.
        int r = (int) Mth.lerp(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF);
        int blue = (int) Mth.lerp(t, a & 0xFF, b & 0xFF);
        return 0xFF000000 | r << 16 | g << 8 | blue;
    }

    private static int blink(int color) {
        // The alpha factor swings between 0.1 and 1.0, following the client tick counter with a
        // period of about 21 ticks (2π / 0.3).
        float pulse = 0.55F + 0.45F * Mth.sin(ClientMatchState.clientTicks() * 0.3F);
        return withAlpha(color, pulse);
    }

    /**
     * Computes 1 - (1 - x)^3: the curve rises fast, then settles. For example, 0.5 maps to 0.875.
     */
    private static float easeOutCubic(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse * inverse;
    }
}
