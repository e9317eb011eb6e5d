/*
 * Shows one player's match record in a centered panel. It is drawn entirely during rendering, with
 * no buttons and no state beyond the payload given at construction. Each frame it draws the panel,
 * the player's model when that player is loaded in the client world, the totals and win ratio, a
 * table of wins and losses per mode, and the tournament, damage and kill counts. When a best
 * fighter is recorded, it also draws that fighter with its preview. The per-mode table is built by
 * chaining row(), which draws one line and returns the next y.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.game.PlayerStats;
import com.calvivex.infiniteversus.network.PlayerStatsPayload;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * The stats of a player from a {@link PlayerStatsPayload}, with their model following the mouse
 * like in the inventory.
 */
public class PlayerStatsScreen extends Screen {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 200;
    private static final int GOLD = 0xFFFFD34D;
    private static final int WIN = 0xFF6BE36B;
    private static final int LOSE = 0xFFFF7070;
    private static final int GREY = 0xFFAAAAAA;
    private static final Identifier DAMAGE_DEALT_SPRITE = InfiniteVersus.id("hud/damage_dealt");
    private static final Identifier KILLS_SPRITE = InfiniteVersus.id("hud/kills");

    private final PlayerStatsPayload data;

    public PlayerStatsScreen(PlayerStatsPayload data) {
        super(Component.translatable("infiniteversus.screen.stats.title", data.name()));
        this.data = data;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        PlayerStats stats = data.stats();
        int x0 = (width - PANEL_WIDTH) / 2;
        int y0 = (height - PANEL_HEIGHT) / 2;
        int x1 = x0 + PANEL_WIDTH;
        graphics.fill(x0, y0, x1, y0 + PANEL_HEIGHT, 0xE0101014);
        graphics.fill(x0, y0, x1, y0 + 2, GOLD);
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD), width / 2, y0 + 8, GOLD);

        // The player's model, looking at the mouse like in the inventory.
        Player target = minecraft.level != null ? minecraft.level.getPlayerByUUID(data.playerId()) : null;
        // The model is drawn only if that player is loaded in the client world; otherwise the left
        // box stays empty.
        if (target != null) {
            InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, x0 + 8, y0 + 26,
                    x0 + 78, y0 + 130, 40, 0.0625F, mouseX, mouseY, target);
        }

        int textX = x0 + 90;
        int y = y0 + 28;
        // With no matches recorded, only the placeholder line is drawn and the rest is skipped,
        // which also keeps the ratio below from dividing by zero.
        if (stats.matches() == 0) {
            graphics.text(font, Component.translatable("infiniteversus.screen.stats.none")
                    .withStyle(ChatFormatting.GRAY), textX, y, 0xFFFFFFFF, true);
            return;
        }
        // Rounded percentage of wins over all matches: 7 wins in 20 matches give "35 %", and 2 in
        // 3 give "67 %". Locale.ROOT keeps the formatting the same in every locale.
        String ratio = String.format(Locale.ROOT, "%.0f %%", stats.wins() * 100.0 / stats.matches());
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.matches", stats.matches()),
                textX, y, 0xFFFFFFFF, true);
        y += 11;
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.ratio", ratio)
                .withStyle(ChatFormatting.BOLD), textX, y, GOLD, true);
        y += 16;

        // One row per mode, wins and losses in their own columns.
        int colWins = textX + 82;
        // Fixed offsets of 82 and 140 pixels from the text start line the counts up under the wins
        // and losses headers.
        int colLosses = textX + 140;
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.mode").withStyle(ChatFormatting.UNDERLINE),
                textX, y, GREY, true);
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.wins"), colWins, y, WIN, true);
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.losses"), colLosses, y, LOSE, true);
        y += 12;
        // Each call draws one mode row and returns y advanced by 11, so the rows stack and the
        // draws line lands below the last one.
        y = row(graphics, Component.translatable("infiniteversus.setup.pve"), stats.pveWins(), stats.pveLosses(),
                textX, colWins, colLosses, y);
        y = row(graphics, Component.translatable("infiniteversus.setup.pvp"), stats.pvpWins(), stats.pvpLosses(),
                textX, colWins, colLosses, y);
        y = row(graphics, Component.translatable("infiniteversus.setup.tournament"), stats.tournamentWins(), stats.tournamentLosses(),
                textX, colWins, colLosses, y);
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.draws").append(" : " + stats.draws()),
                textX, y, GREY, true);

        y += 16;
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.tournaments",
                stats.tournamentsPlayed(), stats.tournamentsWon()), textX, y, GOLD, true);
        y += 14;
        // The 9-pixel icon starts 1 pixel above the text line, and the text begins 12 pixels to
        // its right.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, DAMAGE_DEALT_SPRITE, textX, y - 1, 9, 9);
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.damage", stats.damageDealt()),
                textX + 12, y, 0xFFFFB04D, true);
        y += 12;
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, KILLS_SPRITE, textX, y - 1, 9, 9);
        graphics.text(font, Component.translatable("infiniteversus.screen.stats.kills", stats.kills()),
                textX + 12, y, 0xFFFFFFFF, true);

        // An empty id means no best fighter, and the whole box is skipped whenever no fighter
        // comes back.
        FighterDefinition best = stats.bestMob().isEmpty() ? null : FighterRoster.byId(stats.bestMob());
        if (best != null) {
            // The box sits at a fixed y0+136, below the player model area that ends at y0+130.
            int boxY = y0 + 136;
            graphics.text(font, Component.translatable("infiniteversus.screen.stats.best").withStyle(ChatFormatting.UNDERLINE),
                    x0 + 10, boxY, GREY, true);
            // The shared preview instance of the best fighter.
            Mob preview = PreviewEntities.get(best);
            // Only the preview is skipped when no instance is available; the name and damage lines
            // are still drawn.
            if (preview != null) {
                GuiEntityDrawing.draw(graphics, preview, x0 + 8, boxY + 10, x0 + 48, boxY + 52, 25.0F);
            }
            graphics.text(font, best.coloredName(), x0 + 52, boxY + 20, 0xFFFFFFFF, true);
            graphics.text(font, Component.translatable("infiniteversus.screen.stats.best_damage", stats.bestMobDamage())
                    .withStyle(ChatFormatting.GRAY), x0 + 52, boxY + 32, 0xFFFFFFFF, true);
        }
    }

    /**
     * Draws the mode name and its two counts on one line and returns the y for the next line, 11
     * pixels lower.
     */
    private int row(GuiGraphicsExtractor graphics, Component mode, int wins, int losses,
                    int x, int colWins, int colLosses, int y) {
        graphics.text(font, mode, x, y, 0xFFFFFFFF, true);
        graphics.text(font, String.valueOf(wins), colWins, y, WIN, true);
        graphics.text(font, String.valueOf(losses), colLosses, y, LOSE, true);
        return y + 11;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
