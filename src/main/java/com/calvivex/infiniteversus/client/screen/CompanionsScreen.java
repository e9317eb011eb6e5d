/*
 * Shows the player's companion roster as a scrolling list beside a detail panel for one selected
 * companion, and turns clicks into action packets sent to the server. Each CompanionsPayload
 * passes through update, which replaces the roster, picks the selection again, rebuilds the row
 * layout and refreshes the button states; the screen itself never edits the roster. Rows hold y
 * offsets in content space, and scroll maps them to screen space for both drawing and hit-testing.
 * The constructor calls update before init has created any buttons, so refreshButtons runs again
 * at the end of init.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.hud.MatchHud;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.companion.Companion;
import com.calvivex.infiniteversus.companion.CompanionRoster;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.CompanionActionPayload;
import com.calvivex.infiniteversus.network.CompanionsPayload;
import com.calvivex.infiniteversus.network.RequestMobIndexPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Mob;

import org.jspecify.annotations.Nullable;

/**
 * The companion roster: the team at the top (with a line showing how many companions may be out
 * at once), the reserve below. Ready team members can be summoned.
 */
public class CompanionsScreen extends Screen {
    private static final int GOLD = 0xFFFFD34D;
    private static final int GREEN = 0xFF6BE36B;
    private static final int ROW_HEIGHT = 22;
    private static final int HEADER_HEIGHT = 13;
    private static final int LIST_WIDTH = 190;
    /**
     * Id sent with the team-wide actions (summon team, recall all), which have no single target
     * companion.
     */
    private static final UUID NOBODY = new UUID(0L, 0L);

    /**
     * Static, so it outlives any one screen instance: a newly opened screen with no selection yet
     * reselects this companion in update if it is still on the roster.
     */
    private static @Nullable UUID lastSelected;

    private CompanionRoster roster = CompanionRoster.EMPTY;
    private final List<Row> rows = new ArrayList<>();
    private int maxOut;
    private boolean canSummon;
    private @Nullable Companion selected;

    /**
     * Pixels the list content is shifted up; kept between 0 and the overflow height by
     * clampScroll.
     */
    private double scroll;

    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private int listTop;
    private int detailX;

    private @Nullable Button actionButton;
    private @Nullable Button teamButton;
    private @Nullable Button summonTeamButton;
    private @Nullable Button recallAllButton;

    public CompanionsScreen(CompanionsPayload payload) {
        super(Component.translatable("infiniteversus.companions.title"));
        this.update(payload);
    }

    /** Refresh from a server update, keeping the same companion selected. */
    public void update(CompanionsPayload payload) {
        this.roster = payload.roster();
        this.maxOut = payload.maxOut();
        this.canSummon = payload.canSummon();

        // Prefers the companion already selected on this instance and falls back to the remembered
        // id; if neither matches anyone, the first team member (or the first reserve member when
        // the team is empty) is chosen, or null for an empty roster.
        UUID keep = this.selected != null ? this.selected.id() : lastSelected;
        List<Companion> ordered = this.ordered();
        this.selected = ordered.stream()
            .filter(companion -> companion.id().equals(keep))
            .findFirst()
            .orElse(ordered.isEmpty() ? null : ordered.getFirst());

        this.buildRows();
        this.refreshButtons();
    }

    public List<Companion> companions() {
        return this.roster.companions();
    }

    public CompanionRoster roster() {
        return this.roster;
    }

    public @Nullable Companion selected() {
        return this.selected;
    }

    public void select(Companion companion) {
        this.selected = companion;
        lastSelected = companion.id();
        this.refreshButtons();
    }

    /** Team first, then reserve: the order the rows are drawn in. */
    private List<Companion> ordered() {
        List<Companion> ordered = new ArrayList<>(this.roster.teamMembers());
        ordered.addAll(this.roster.reserve());
        return ordered;
    }

    // region Rows

    private record Row(@Nullable Component header, @Nullable Companion companion, int y, int height) {
    }

    /**
     * Offsets are relative to the list top. With three team members and two in reserve: team
     * header 0–13, members at 13, 35 and 57, reserve header at 83 after a 4px gap, and reserve
     * rows at 96 and 118, so contentHeight is 140.
     */
    private void buildRows() {
        this.rows.clear();
        int y = 0;
        this.rows.add(new Row(Component.translatable("infiniteversus.companions.team",
            this.roster.team().size(), this.maxOut), null, y, HEADER_HEIGHT));
        y += HEADER_HEIGHT;
        for (Companion companion : this.roster.teamMembers()) {
            this.rows.add(new Row(null, companion, y, ROW_HEIGHT));
            y += ROW_HEIGHT;
        }
        // An empty team still gets a placeholder line, stored as a header row so that clicks on it
        // select nothing.
        if (this.roster.team().isEmpty()) {
            this.rows.add(new Row(
                Component.translatable("infiniteversus.companions.team_empty").withStyle(ChatFormatting.DARK_GRAY),
                null, y, HEADER_HEIGHT));
            y += HEADER_HEIGHT;
        }
        this.rows.add(new Row(Component.translatable("infiniteversus.companions.reserve", this.roster.reserve().size()),
            null, y + 4, HEADER_HEIGHT));
        y += HEADER_HEIGHT + 4;
        for (Companion companion : this.roster.reserve()) {
            this.rows.add(new Row(null, companion, y, ROW_HEIGHT));
            y += ROW_HEIGHT;
        }
    }

    private int contentHeight() {
        // Bottom edge of the last row, which is the total scrollable height; the rows are appended
        // in increasing y order.
        return this.rows.isEmpty() ? 0 : this.rows.getLast().y() + this.rows.getLast().height();
    }

    private int outCount() {
        return this.roster.count(Companion.State.OUT);
    }

    // endregion

    // region Layout

    @Override
    protected void init() {
        // Panel is capped at 470x270 and keeps at least 8px of margin on each side, then is
        // centred on the screen.
        int panelWidth = Math.min(this.width - 16, 470);
        int panelHeight = Math.min(this.height - 16, 270);
        this.x0 = (this.width - panelWidth) / 2;
        this.y0 = (this.height - panelHeight) / 2;
        this.x1 = this.x0 + panelWidth;
        this.y1 = this.y0 + panelHeight;

        this.listTop = this.y0 + 26;
        this.detailX = this.x0 + 8 + LIST_WIDTH + 10;

        // Tabs switching between the mob index and this screen.
        int tabX = this.x0 + 8;
        this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.index.tab.index"),
            button -> ClientPlayNetworking.send(RequestMobIndexPayload.INSTANCE))
            .bounds(tabX, this.y0 + 4, 80, 16).build());
        Button here = this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.index.tab.companions"), button -> {
        }).bounds(tabX + 82, this.y0 + 4, 90, 16).build());
        // Tab for the current screen, disabled so that it reads as selected; its click handler
        // does nothing.
        here.active = false;

        // Splits the detail column into two buttons with a 4px gap; on a full 470-wide panel that
        // is (470 - 8 - 208 - 4) / 2 = 125.
        int buttonWidth = (this.x1 - 8 - this.detailX - 4) / 2;
        this.actionButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> this.act())
            .bounds(this.detailX, this.y1 - 48, buttonWidth, 18).build());
        this.teamButton = this.addRenderableWidget(Button.builder(Component.empty(), button -> this.toggleTeam())
            .bounds(this.detailX + buttonWidth + 4, this.y1 - 48, buttonWidth, 18).build());

        this.summonTeamButton = this.addRenderableWidget(Button.builder(
                Component.translatable("infiniteversus.companions.summon_team"),
                button -> send(NOBODY, Companions.Action.SUMMON_TEAM))
            .bounds(this.detailX, this.y1 - 26, buttonWidth, 18).build());
        this.recallAllButton = this.addRenderableWidget(Button.builder(
                Component.translatable("infiniteversus.companions.recall_all"),
                button -> send(NOBODY, Companions.Action.RECALL_ALL))
            .bounds(this.detailX + buttonWidth + 4, this.y1 - 26, buttonWidth, 18).build());

        this.refreshButtons();
    }

    private void refreshButtons() {
        // update can run before init (from the constructor), when the buttons do not exist yet.
        if (this.actionButton == null || this.teamButton == null
                || this.summonTeamButton == null || this.recallAllButton == null) {
            return;
        }
        this.recallAllButton.active = this.outCount() > 0;
        this.summonTeamButton.active = this.canSummon
            && this.roster.teamMembers().stream().anyMatch(companion -> companion.state() == Companion.State.READY);

        this.actionButton.visible = this.selected != null;
        this.teamButton.visible = this.selected != null;
        if (this.selected == null) {
            return;
        }

        boolean inTeam = this.roster.inTeam(this.selected.id());
        this.teamButton.setMessage(Component.translatable(
            inTeam ? "infiniteversus.companions.team_remove" : "infiniteversus.companions.team_add"));
        // Removing is always offered, but adding is blocked while the team is full.
        this.teamButton.active = inTeam || !this.roster.teamFull();

        if (this.selected.state() == Companion.State.OUT) {
            this.actionButton.setMessage(Component.translatable("infiniteversus.companions.recall"));
            this.actionButton.active = true;
        } else {
            this.actionButton.setMessage(Component.translatable("infiniteversus.companions.summon"));
            // Summoning needs all of the following: the companion is on the team, the server
            // allows summoning, the companion is READY, and fewer than maxOut companions are out.
            // Recalling an OUT companion has no conditions.
            this.actionButton.active = inTeam && this.canSummon
                && this.selected.state() == Companion.State.READY
                && this.outCount() < this.maxOut;
        }
    }

    public void act() {
        if (this.selected != null) {
            send(this.selected.id(),
                this.selected.state() == Companion.State.OUT ? Companions.Action.RECALL : Companions.Action.SUMMON);
        }
    }

    public void toggleTeam() {
        if (this.selected != null) {
            send(this.selected.id(),
                this.roster.inTeam(this.selected.id()) ? Companions.Action.TEAM_REMOVE : Companions.Action.TEAM_ADD);
        }
    }

    private static void send(UUID id, Companions.Action action) {
        // The action is encoded by its enum ordinal, so reordering Companions.Action changes the
        // number sent for each action.
        ClientPlayNetworking.send(new CompanionActionPayload(id, action.ordinal()));
    }

    // endregion

    // region Input

    private int listBottom() {
        return this.y1 - 8;
    }

    private boolean inList(double x, double y) {
        // Hit box of the list column: LIST_WIDTH wide, from listTop down to 8px above the panel
        // bottom.
        return x >= this.x0 + 8 && x < this.x0 + 8 + LIST_WIDTH && y >= this.listTop && y < this.listBottom();
    }

    private void clampScroll() {
        // The upper bound is how far the content overflows the visible area, and it is 0 when
        // everything fits; with 140px of rows and 236px visible, scrolling is pinned at 0.
        this.scroll = Mth.clamp(this.scroll, 0.0, Math.max(0, this.contentHeight() - (this.listBottom() - this.listTop)));
    }

    private @Nullable Row rowAt(double y) {
        // Converts a screen y to a content y. With listTop 100 and scroll 30, a click at y 120
        // gives 50, which lands on the second team row (35–57).
        double inside = y - this.listTop + this.scroll;
        return this.rows.stream().filter(row -> inside >= row.y() && inside < row.y() + row.height()).findFirst().orElse(null);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so pressing a button never also selects a row beneath the
        // pointer.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (this.inList(event.x(), event.y())) {
            Row row = this.rowAt(event.y());
            if (row != null && row.companion() != null) {
                this.select(row.companion());
                // A double click also moves the newly selected companion between team and reserve.
                if (doubleClick) {
                    this.toggleTeam();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (this.inList(x, y)) {
            // Each wheel notch moves two rows (44px); a negative scrollY, which is scrolling down,
            // increases the offset.
            this.scroll -= scrollY * ROW_HEIGHT * 2.0;
            this.clampScroll();
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    // endregion

    // region Rendering

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Dark panel with a green strip on top and a thin divider just left of the detail column.
        graphics.fill(this.x0, this.y0, this.x1, this.y1, 0xE0101014);
        graphics.fill(this.x0, this.y0, this.x1, this.y0 + 2, GREEN);
        graphics.fill(this.detailX - 6, this.y0 + 24, this.detailX - 5, this.y1 - 8, 0xFF2A2A30);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        Component count = Component.translatable("infiniteversus.companions.count",
            this.roster.companions().size(), this.outCount(), this.maxOut);
        graphics.text(this.font, count, this.x1 - 8 - this.font.width(count), this.y0 + 8, 0xFFFFFFFF, true);

        this.extractList(graphics, mouseX, mouseY);

        if (this.selected != null) {
            this.extractDetails(graphics, this.selected);
        } else {
            int y = this.listTop + 4;
            for (FormattedCharSequence line : this.font.split(
                    Component.translatable("infiniteversus.companions.empty").withStyle(ChatFormatting.GRAY),
                    this.x1 - 16 - this.detailX)) {
                graphics.text(this.font, line, this.detailX, y, 0xFFFFFFFF, false);
                y += 10;
            }
        }
    }

    private void extractList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int listX = this.x0 + 8;
        int bottom = this.listBottom();
        // Scissor clips rows that are partly scrolled out of view; rows that are fully outside are
        // skipped before any drawing.
        graphics.enableScissor(listX, this.listTop, listX + LIST_WIDTH, bottom);

        for (Row row : this.rows) {
            int y = this.listTop + row.y() - (int) this.scroll;
            if (y + row.height() < this.listTop || y >= bottom) {
                continue;
            }
            if (row.header() != null) {
                graphics.text(this.font, row.header(), listX + 2, y + 2, GOLD, true);
                continue;
            }

            // Not null here, because every row without a header was built with a companion.
            Companion companion = row.companion();
            // Companions whose fighter id is missing from FighterRoster still keep their row
            // space, but nothing is drawn in it.
            FighterDefinition definition = FighterRoster.byId(companion.fighter());
            if (definition == null) {
                continue;
            }

            // Uses ROW_HEIGHT rather than row.height(); this is equivalent because only companion
            // rows reach this point.
            boolean hovered = this.inList(mouseX, mouseY) && mouseY >= y && mouseY < y + ROW_HEIGHT;
            if (this.selected != null && companion.id().equals(this.selected.id())) {
                graphics.fill(listX, y, listX + LIST_WIDTH, y + ROW_HEIGHT, 0xFF203A24);
                graphics.fill(listX, y, listX + 2, y + ROW_HEIGHT, GREEN);
            } else if (hovered) {
                graphics.fill(listX, y, listX + LIST_WIDTH, y + ROW_HEIGHT, 0xFF26262C);
            }

            Mob mob = PreviewEntities.get(definition);
            if (mob != null) {
                GuiEntityDrawing.draw(graphics, mob, listX + 3, y + 1, listX + 21, y + ROW_HEIGHT - 1, -25.0F);
            }

            int textX = listX + 24;
            graphics.text(this.font, this.font.plainSubstrByWidth(definition.displayName().getString(), 100),
                textX, y + 2, 0xFF000000 | definition.rarity().textColor() & 0x00FFFFFF, false);

            Component state = stateLabel(companion.state());
            graphics.text(this.font, state, listX + LIST_WIDTH - 4 - this.font.width(state), y + 2, 0xFFFFFFFF, false);

            this.extractBar(graphics, companion, definition, textX, y + 13, listX + LIST_WIDTH - 4);
        }

        graphics.disableScissor();
    }

    private void extractBar(GuiGraphicsExtractor graphics, Companion companion, FighterDefinition definition,
                            int left, int y, int right) {
        // Fraction of max health, clamped so that overheal or negative health cannot overflow the
        // bar; 15 of 20 fills 75% of the width.
        float ratio = Mth.clamp(companion.health() / definition.health(), 0.0F, 1.0F);
        graphics.fill(left, y, right, y + 4, 0xFF1A1A1A);
        graphics.fill(left, y, left + (int) ((right - left) * ratio), y + 4, MatchHud.healthColor(ratio));
    }

    /** A companion's state as a coloured label. */
    public static Component stateLabel(Companion.State state) {
        // The switch is exhaustive over the four states, so adding a state breaks compilation
        // until it gets a colour here.
        ChatFormatting color = switch (state) {
            case READY -> ChatFormatting.GREEN;
            case OUT -> ChatFormatting.AQUA;
            case KO -> ChatFormatting.RED;
            case HEALING -> ChatFormatting.LIGHT_PURPLE;
        };
        return Component.translatable("infiniteversus.companions.state." + state.getSerializedName()).withStyle(color);
    }

    private void extractDetails(GuiGraphicsExtractor graphics, Companion companion) {
        FighterDefinition definition = FighterRoster.byId(companion.fighter());
        if (definition == null) {
            return;
        }

        int right = this.x1 - 8;
        int modelTop = this.listTop;
        // Model box height is 100 on a full 270-tall panel (135 - 20 = 115, capped at 100), and
        // shrinks to 80 on a panel 200 tall.
        int modelBottom = this.listTop + Math.min(100, (this.y1 - this.y0) / 2 - 20);
        int rarityColor = 0xFF000000 | definition.rarity().textColor() & 0x00FFFFFF;

        graphics.fill(this.detailX, modelTop, right, modelBottom, 0xFF18181E);
        graphics.fill(this.detailX, modelBottom - 2, right, modelBottom, rarityColor);

        Mob mob = PreviewEntities.get(definition);
        if (mob != null) {
            GuiEntityDrawing.draw(graphics, mob, this.detailX + 4, modelTop + 4, right - 4, modelBottom - 6,
                Util.getMillis() % 14400L * 0.025F, companion.state() == Companion.State.KO);
        }

        int y = modelBottom + 5;
        graphics.text(this.font, definition.coloredName().withStyle(ChatFormatting.BOLD), this.detailX, y, 0xFFFFFFFF, true);
        Component state = stateLabel(companion.state());
        graphics.text(this.font, state, right - this.font.width(state), y, 0xFFFFFFFF, true);
        y += 11;

        Component place = Component.translatable(this.roster.inTeam(companion.id())
            ? "infiniteversus.companions.in_team" : "infiniteversus.companions.in_reserve");
        graphics.text(this.font, Component.empty()
            .append(definition.rarity().displayName())
            .append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY))
            .append(place.copy().withStyle(ChatFormatting.GRAY)), this.detailX, y, 0xFFFFFFFF, true);
        y += 12;

        graphics.text(this.font, Component.translatable("infiniteversus.companion.info.health",
            Mth.ceil(companion.health()) + " / " + Mth.ceil(definition.health())), this.detailX, y, 0xFFFFFFFF, true);
        y += 10;
        this.extractBar(graphics, companion, definition, this.detailX, y, right);
        y += 8;

        graphics.text(this.font, Component.translatable("infiniteversus.companion.info.victories",
            companion.victories()), this.detailX, y, GOLD, true);
        y += 11;

        // Reserve members always get the reserve hint. For team members the hint follows their
        // state, and a READY companion gets a different hint when the server disallows summoning.
        String hint = !this.roster.inTeam(companion.id()) ? "infiniteversus.companions.hint.reserve" :
            switch (companion.state()) {
                case READY -> this.canSummon ? "infiniteversus.companions.hint.ready"
                    : "infiniteversus.companions.hint.not_here";
                case OUT -> "infiniteversus.companions.hint.out";
                case KO -> "infiniteversus.companions.hint.ko";
                case HEALING -> "infiniteversus.companions.hint.healing";
            };
        for (FormattedCharSequence line : this.font.split(Component.translatable(hint).withStyle(ChatFormatting.GRAY),
                right - this.detailX)) {
            // Stops wrapping before the text reaches the button rows, which start 48px above the
            // panel bottom.
            if (y > this.y1 - 60) {
                break;
            }
            graphics.text(this.font, line, this.detailX, y, 0xFFFFFFFF, false);
            y += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the screen.
        return false;
    }

    // endregion
}
