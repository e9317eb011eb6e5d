/*
 * Draws the client's latest double-elimination tournament state as a scrollable, read-only bracket
 * of match boxes. Each frame it reads the payload from ClientTournamentState, and both drawing and
 * scroll clamping build a Layout from it that places every node by section (0 winners, 1 losers, 2
 * grand final and reset), round and index. Wheel and drag input move the shared scrollX and
 * scrollY offsets, which are clamped to the layout's content size and added to a fixed origin
 * inside a scissor region.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.ClientTournamentState;
import com.calvivex.infiniteversus.network.TournamentPayload;
import com.calvivex.infiniteversus.network.TournamentPayload.NodeInfo;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;

/** Read-only view of the double-elimination bracket. */
public class TournamentScreen extends Screen {
    private static final int BOX_WIDTH = 92;
    private static final int BOX_HEIGHT = 22;
    /**
     * Horizontal step between rounds, leaving 16 pixels after each box for the connecting lines.
     */
    private static final int COLUMN = 108;
    /**
     * Vertical space per first-round winners match; later rounds space out by powers of two of
     * this.
     */
    private static final int SLOT = 28;
    /**
     * Screen y of the unscrolled content origin, leaving room for title, subtitle and section
     * labels.
     */
    private static final int TOP = 58;
    private static final int GOLD = 0xFFFFD34D;
    private static final int WIN = 0xFF6BE36B;
    private static final int LOSE = 0xFF8A8A8A;
    private static final int LINE = 0x80FFFFFF;

    /** Gap between the winners and losers sections. */
    private static final int SECTION_GAP = 44;
    /**
     * Content offsets in pixels, kept at or below zero by clampScroll; negative values move the
     * bracket left or up.
     */
    private double scrollX;
    private double scrollY;

    public TournamentScreen() {
        super(Component.translatable("infiniteversus.screen.tournament.title"));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
        // Holding shift turns the vertical wheel into horizontal scrolling; each wheel step moves
        // 30 pixels.
        if (this.minecraft.hasShiftDown()) {
            scrollX += scrollDeltaY * 30;
        } else {
            scrollY += scrollDeltaY * 30;
            scrollX += scrollDeltaX * 30;
        }
        clampScroll();
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        // Content follows the pointer one pixel per pixel dragged.
        scrollX += dragX;
        scrollY += dragY;
        clampScroll();
        return true;
    }

    /**
     * Clamp scrolling so the content can be fully inspected from any corner without
     * drifting endlessly off into empty space. Uses the current tournament layout.
     */
    private void clampScroll() {
        TournamentPayload payload = ClientTournamentState.current();
        // With no tournament the offsets are left unchanged.
        if (payload == null) {
            return;
        }
        Layout layout = new Layout(payload);
        int contentW = layout.contentWidth();
        int contentH = layout.contentHeight();

        // Visible area: 12-pixel margins left and right, and from TOP down to 24 pixels above the
        // bottom.
        int viewW = this.width - 24;
        int viewH = this.height - TOP - 24;

        // Allow scrolling so that the content border can reach the viewport edges,
        // but not so far that the entire content leaves the view.
        int maxX = 0;
        // Example: a 400-wide screen gives viewW 376; with 3 winner rounds contentWidth is 648, so
        // scrollX stays within -272..0, while content narrower than the view cannot scroll at all.
        int minX = Math.min(0, viewW - contentW);
        int maxY = 0;
        int minY = Math.min(0, viewH - contentH);

        scrollX = Mth.clamp(scrollX, minX, maxX);
        scrollY = Mth.clamp(scrollY, minY, maxY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        TournamentPayload payload = ClientTournamentState.current();

        graphics.centeredText(this.font, this.title.copy().withStyle(ChatFormatting.BOLD), this.width / 2, 8, GOLD);
        if (payload == null) {
            return;
        }

        // A non-negative champion index means the tournament is over; otherwise the subtitle shows
        // entrant count and mobs per team.
        Component subtitle = payload.champion() >= 0
                ? Component.translatable("infiniteversus.screen.tournament.champion", entrantName(payload, payload.champion()))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                : Component.translatable("infiniteversus.screen.tournament.info", payload.entrants().size(),
                payload.mobsPerTeam()).withStyle(ChatFormatting.GRAY);
        graphics.centeredText(this.font, subtitle, this.width / 2, 21, 0xFFFFFFFF);

        Layout layout = new Layout(payload);
        int originX = 12 + (int) scrollX;
        int originY = TOP + (int) scrollY;
        // Clip to the area below the header so scrolled content can't cover the title.
        graphics.enableScissor(0, TOP - 26, this.width, this.height - 14);
        layout.draw(graphics, originX, originY);
        graphics.disableScissor();

        graphics.centeredText(this.font, Component.translatable("infiniteversus.screen.tournament.help")
                .withStyle(ChatFormatting.DARK_GRAY), this.width / 2, this.height - 11, 0xFFFFFFFF);
    }

    private static MutableComponent entrantName(TournamentPayload payload, int index) {
        if (index < 0 || index >= payload.entrants().size()) {
            // -1 marks an empty slot and shows a dash; any other out-of-range index shows a
            // question mark.
            return Component.literal(index == -1 ? "—" : "?");
        }
        MutableComponent name = Component.literal(payload.entrants().get(index).name());
        if (index == payload.viewer()) {
            name.append(Component.translatable("infiniteversus.hud.you"));
        }
        return name;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Computes (and draws) node positions from the flat node list. */
    private final class Layout {
        private final TournamentPayload payload;
        /**
         * At least 1, so the shifts and sizes below stay defined.
         */
        private final int rounds;
        /**
         * Bracket size as a power of two, e.g. 3 rounds give 8.
         */
        private final int size;
        /**
         * One slot per first-round match: size 8 gives 4 × 28 = 112.
         */
        private final int winnersHeight;
        private final int losersTop;
        private final int losersHeight;
        /**
         * Top-left corner of each node in content space, keyed by key().
         */
        private final Map<Long, int[]> positions = new HashMap<>();

        Layout(TournamentPayload payload) {
            this.payload = payload;
            this.rounds = Math.max(1, payload.winnerRounds());
            this.size = 1 << rounds;
            this.winnersHeight = (size / 2) * SLOT;
            this.losersTop = winnersHeight + SECTION_GAP;
            // One slot per first losers-round match; a single winners round has no losers section.
            // With 3 rounds, losersTop is 156 and losersHeight 56.
            this.losersHeight = rounds > 1 ? Math.max(1, size / 4) * SLOT : 0;
            for (NodeInfo node : payload.nodes()) {
                int x;
                int centerY;
                if (node.section() == 0) {
                    x = (node.round() - 1) * COLUMN;
                    // Spacing doubles each round so a node centers between its two feeders:
                    // round-1 indices 2 and 3 center at 70 and 98, and round-2 index 1 at 1.5 × 28
                    // × 2 = 84.
                    centerY = (int) ((node.index() + 0.5) * SLOT * (1 << (node.round() - 1)));
                } else if (node.section() == 1) {
                    // Losers rounds come in pairs with the same match count, halving every two
                    // rounds: for size 8, rounds 1 and 2 have 8 >> 2 = 2 matches, and rounds 3 and
                    // 4 have 8 >> 3 = 1.
                    int count = Math.max(1, size >> ((node.round() + 1) / 2 + 1));
                    x = (node.round() - 1) * COLUMN;
                    // Matches spread evenly over the losers height: size 8, round 1, index 0
                    // centers at 156 + 0.5 × 56 / 2 = 170.
                    centerY = losersTop + (int) ((node.index() + 0.5) * losersHeight / count);
                } else {
                    // The final columns start after the wider section (winners use rounds columns,
                    // losers 2 × (rounds − 1)); for 3 rounds that is column 4, x 432, with the
                    // reset at 540.
                    x = Math.max(rounds, 2 * (rounds - 1)) * COLUMN + (node.round() - 1) * COLUMN;
                    // Centered in the gap between the sections, e.g. (112 + 156) / 2 = 134, or
                    // mid-winners when there is no losers section.
                    centerY = rounds > 1 ? (winnersHeight + losersTop) / 2 : winnersHeight / 2;
                }
                positions.put(key(node), new int[]{x, centerY - BOX_HEIGHT / 2});
            }
        }

        int contentWidth() {
            // The wider section's columns plus two for the final and reset.
            return (Math.max(rounds, 2 * (rounds - 1)) + 2) * COLUMN;
        }

        int contentHeight() {
            return losersTop + losersHeight + 20;
        }

        void draw(GuiGraphicsExtractor graphics, int originX, int originY) {
            graphics.text(font, Component.translatable("infiniteversus.screen.tournament.winners").withStyle(ChatFormatting.BOLD),
                    originX, originY - 24, WIN, true);
            if (rounds > 1) {
                graphics.text(font, Component.translatable("infiniteversus.screen.tournament.losers").withStyle(ChatFormatting.BOLD),
                        originX, originY + losersTop - 24, 0xFFFF7070, true);
            }

            // Bracket lines first, so boxes draw on top of them.
            for (NodeInfo node : payload.nodes()) {
                // A node without a successor (the reset, or a target absent from the payload) gets
                // no line.
                NodeInfo next = nextInSection(node);
                if (next == null) {
                    continue;
                }
                int[] from = positions.get(key(node));
                int[] to = positions.get(key(next));
                // Each connector runs from the middle of this box's right edge to the middle of
                // the next box's left edge, with a 1-pixel vertical segment halfway between them.
                int x0 = originX + from[0] + BOX_WIDTH;
                int y0 = originY + from[1] + BOX_HEIGHT / 2;
                int x1 = originX + to[0];
                int y1 = originY + to[1] + BOX_HEIGHT / 2;
                int midX = (x0 + x1) / 2;
                graphics.fill(x0, y0, midX, y0 + 1, LINE);
                graphics.fill(midX, Math.min(y0, y1), midX + 1, Math.max(y0, y1) + 1, LINE);
                graphics.fill(midX, y1, x1, y1 + 1, LINE);
            }

            for (NodeInfo node : payload.nodes()) {
                int[] pos = positions.get(key(node));
                drawNode(graphics, node, originX + pos[0], originY + pos[1]);
            }
        }

        /** The node this one feeds into, or null if there is none. */
        private NodeInfo nextInSection(NodeInfo node) {
            if (node.section() == 2) {
                // The final feeds only the reset; the reset feeds nothing.
                return node.round() == 1 ? find(2, 2, 0) : null;
            }
            // The last round of either section feeds the grand final.
            int lastRound = node.section() == 0 ? rounds : 2 * (rounds - 1);
            if (node.round() >= lastRound) {
                return find(2, 1, 0);
            }
            if (node.section() == 0) {
                // Pairs collapse: indices 2 and 3 both feed index 1.
                return find(0, node.round() + 1, node.index() / 2);
            }
            // After an odd losers round the match count stays the same, so the index carries over;
            // after an even round, two matches feed one.
            return find(1, node.round() + 1, node.round() % 2 == 1 ? node.index() : node.index() / 2);
        }

        private NodeInfo find(int section, int round, int index) {
            for (NodeInfo candidate : payload.nodes()) {
                if (candidate.section() == section && candidate.round() == round && candidate.index() == index) {
                    return candidate;
                }
            }
            return null;
        }

        private void drawNode(GuiGraphicsExtractor graphics, NodeInfo node, int x, int y) {
            // An undecided reset and a non-final match with a missing side get the darker
            // background.
            boolean reset = node.section() == 2 && node.round() == 2 && node.winner() == -1;
            boolean bye = node.section() != 2 && (node.a() == -1 || node.b() == -1);
            // The viewer check comes first so an empty slot's -1 never matches a missing viewer.
            boolean viewerHere = payload.viewer() >= 0 && (node.a() == payload.viewer() || node.b() == payload.viewer());

            int border;
            // A match in progress takes priority over highlighting the viewer's matches.
            if (node.playing()) {
                border = 0xFFFFD34D;
            } else if (viewerHere) {
                border = 0xFF6BB6FF;
            } else {
                border = 0xFF3A3A3A;
            }
            // The border is a fill one pixel larger on each side, covered by the inner background.
            graphics.fill(x - 1, y - 1, x + BOX_WIDTH + 1, y + BOX_HEIGHT + 1, border);
            graphics.fill(x, y, x + BOX_WIDTH, y + BOX_HEIGHT, reset || bye ? 0xE0181818 : 0xE0262630);
            graphics.fill(x, y + BOX_HEIGHT / 2, x + BOX_WIDTH, y + BOX_HEIGHT / 2 + 1, 0x30FFFFFF);

            drawSlot(graphics, node, node.a(), x + 3, y + 2);
            drawSlot(graphics, node, node.b(), x + 3, y + BOX_HEIGHT / 2 + 2);

            if (node.section() == 2) {
                Component label = Component.translatable(node.round() == 1
                        ? "infiniteversus.screen.tournament.final" : "infiniteversus.screen.tournament.reset");
                graphics.text(font, label, x, y - 10, GOLD, true);
            } else if (node.index() == 0) {
                graphics.text(font, Component.translatable("infiniteversus.screen.tournament.round", node.round())
                        .withStyle(ChatFormatting.GRAY), x, y - 10, 0xFFFFFFFF, false);
            }
        }

        private void drawSlot(GuiGraphicsExtractor graphics, NodeInfo node, int entrant, int x, int y) {
            int color;
            if (entrant < 0) {
                color = 0xFF5A5A5A;
            } else if (node.winner() >= 0) {
                color = node.winner() == entrant ? WIN : LOSE;
            } else {
                color = 0xFFE0E0E0;
            }
            MutableComponent name = entrantName(payload, entrant);
            // Bots are italic and the winner is bold; entrantName returns a fresh component, so
            // these styles stay local.
            if (entrant >= 0 && payload.entrants().get(entrant).bot()) {
                name.withStyle(ChatFormatting.ITALIC);
            }
            if (node.winner() >= 0 && node.winner() == entrant) {
                name.withStyle(ChatFormatting.BOLD);
            }
            int maxWidth = BOX_WIDTH - 6;
            int textWidth = font.width(name);
            if (textWidth <= maxWidth) {
                graphics.text(font, name, x, y, color, true);
            } else {
                // Long names are scaled to fit 86 pixels: a 120-pixel name gives about 0.72, and
                // shifting down by (1 − scale) × 4 keeps the smaller text near the slot's vertical
                // middle.
                float scale = (float) maxWidth / textWidth;
                graphics.pose().pushMatrix();
                graphics.pose().translate(x, y + (1 - scale) * 4);
                graphics.pose().scale(scale, scale);
                graphics.text(font, name, 0, 0, color, true);
                graphics.pose().popMatrix();
            }
        }

        private static long key(NodeInfo node) {
            // Packs section, round and index into one long; keys stay distinct while round and
            // index are non-negative and below 2^20.
            return ((long) node.section() << 40) | ((long) node.round() << 20) | node.index();
        }
    }
}
