/*
 * Shows the player's party and pending party invitations in a centered two-column panel, and turns
 * each button press into a party action sent to the server. The constructor and update() store a
 * PartyPayload. init() places the panel and builds every button from that payload, and
 * extractRenderState() draws the rows with the same row helpers, so the two passes must agree on
 * row indices. A click only sends a packet. The shown state changes only when update() receives a
 * new payload, which keeps the current player page and lets init() clamp it if the list has
 * shrunk.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.game.Parties;
import com.calvivex.infiniteversus.network.PartyActionPayload;
import com.calvivex.infiniteversus.network.PartyPayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/**
 * Two columns: the party (members, leader star, kick/promote, leave/disband) on the left, the
 * invitations (accept/decline) and the players available to invite on the right. All of it comes
 * from {@link PartyPayload}; every button sends a {@link PartyActionPayload} to the server.
 */
public class PartyScreen extends Screen {
    private static final int PANEL_WIDTH = 340;
    private static final int PANEL_HEIGHT = 220;
    /**
     * Height of a drawn row; ROW_STEP adds a 2-pixel gap between consecutive rows.
     */
    private static final int ROW_HEIGHT = 18;
    private static final int ROW_STEP = 20;
    private static final int LEFT_WIDTH = 160;
    private static final int RIGHT_WIDTH = 156;
    /**
     * Invites beyond the first two get neither a row nor buttons, only a "+N" count beside the
     * column header.
     */
    private static final int SHOWN_INVITES = 2;
    /**
     * Candidate rows per page; the pager appears once there are more candidates than this.
     */
    private static final int PLAYERS_PER_PAGE = 4;

    private static final int ACCENT = 0xFF55DDFF;
    private static final int MUTED = 0xFF9A9AA4;

    private final @Nullable Screen parent;
    private PartyPayload data;
    /**
     * Zero-based index into the candidate pages, kept across update() and clamped in init().
     */
    private int page;
    /**
     * Top-left corner of the centered panel, set in init() and read by every layout helper and by
     * the render pass.
     */
    private int x0;
    private int y0;

    public PartyScreen(PartyPayload data, @Nullable Screen parent) {
        super(Component.translatable("infiniteversus.party.title"));
        this.data = data;
        this.parent = parent;
    }

    public PartyPayload data() {
        return data;
    }

    /** Fresh data from the server: keep the page, redraw the buttons. */
    public void update(PartyPayload data) {
        this.data = data;
        // Rebuilding re-runs init(), so the buttons for changed members, invites and candidates
        // are replaced and the page is clamped to the new page count.
        rebuildWidgets();
    }

    private UUID self() {
        // Falls back to Parties.NOBODY when there is no local player, so the leader and self
        // checks compare against that value instead of failing.
        return minecraft.player != null ? minecraft.player.getUUID() : Parties.NOBODY;
    }

    private int leftX() {
        return x0 + 8;
    }

    private int rightX() {
        return x0 + PANEL_WIDTH - 8 - RIGHT_WIDTH;
    }

    private int rowY(int index) {
        // Both columns share this grid: index 0 at y0+44, index 1 at y0+64, and so on.
        return y0 + 44 + index * ROW_STEP;
    }

    /** The "all players" column starts right under the invitations box. */
    private int playersHeaderY() {
        // With two shown invites this is y0+92, just below the second invite row, which ends at
        // y0+82.
        return y0 + 44 + SHOWN_INVITES * ROW_STEP + 8;
    }

    private int playerRowY(int index) {
        // Leaves 12 pixels for the header text. Slot 0 sits at y0+104 and slot 3 ends at y0+182,
        // above the bottom buttons at y0+196.
        return playersHeaderY() + 12 + index * ROW_STEP;
    }

    private int pages() {
        // Ceiling division with a floor of one page: 0 candidates give 1 page, 4 give 1, 5 give 2.
        return Math.max(1, (data.candidates().size() + PLAYERS_PER_PAGE - 1) / PLAYERS_PER_PAGE);
    }

    @Override
    protected void init() {
        x0 = (width - PANEL_WIDTH) / 2;
        y0 = (height - PANEL_HEIGHT) / 2;
        // Clamps a page that no longer exists; for example, page 2 becomes page 1 when only 5
        // candidates (2 pages) remain.
        page = Math.min(page, pages() - 1);

        boolean leader = data.isLeader(self());

        // The party column: as leader, kick and promote on every member but yourself.
        List<PartyPayload.Member> members = data.members();
        for (int i = 0; i < members.size(); i++) {
            PartyPayload.Member member = members.get(i);
            if (!leader || member.id().equals(self())) {
                continue;
            }
            // Using the member's list index keeps each button pair on the same row the render pass
            // draws for that member.
            int y = rowY(i) + 1;
            int right = leftX() + LEFT_WIDTH - 2;
            addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.kick"),
                    button -> send(Parties.Action.KICK, member.id()))
                    .bounds(right - 42, y, 42, 16).build());
            // Promote sits 2 pixels left of kick, so the pair spans right-78 to right. The render
            // pass cuts the name to 70 pixels so it stays clear of them.
            addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.promote"),
                    button -> send(Parties.Action.PROMOTE, member.id()))
                    .bounds(right - 42 - 2 - 34, y, 34, 16).build());
        }

        // The invitations: only the shown ones get buttons.
        List<PartyPayload.Invite> invites = data.invites();
        // Decline takes the right 40 pixels and accept the 46 before it, leaving the left 66
        // pixels of the row for the inviter's text. Both buttons target the inviter's id.
        for (int i = 0; i < Math.min(SHOWN_INVITES, invites.size()); i++) {
            PartyPayload.Invite invite = invites.get(i);
            int y = rowY(i) + 1;
            int right = rightX() + RIGHT_WIDTH - 2;
            addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.decline"),
                    button -> send(Parties.Action.DECLINE, invite.inviter()))
                    .bounds(right - 40, y, 40, 16).build());
            addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.accept"),
                    button -> send(Parties.Action.ACCEPT, invite.inviter()))
                    .bounds(right - 40 - 2 - 46, y, 46, 16).build());
        }

        // The people available: invite buttons on the visible slice.
        boolean canInvite = data.members().isEmpty() || leader;
        List<PartyPayload.Candidate> candidates = data.candidates();
        // Invite buttons appear only when the player is outside any party or is its leader, and
        // never on a candidate already invited or busy. i is the visible slot, while index is the
        // position in the whole list.
        for (int i = 0; i < PLAYERS_PER_PAGE; i++) {
            // Page 1 with 4 per page covers candidates 4 to 7; the loop stops early on a short
            // last page.
            int index = page * PLAYERS_PER_PAGE + i;
            if (index >= candidates.size()) {
                break;
            }
            PartyPayload.Candidate candidate = candidates.get(index);
            if (!canInvite || candidate.invited() || candidate.busy()) {
                continue;
            }
            addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.invite"),
                    button -> send(Parties.Action.INVITE, candidate.id()))
                    .bounds(rightX() + RIGHT_WIDTH - 2 - 46, playerRowY(i) + 1, 46, 16).build());
        }

        // Pager beside the players header.
        if (pages() > 1) {
            int y = playersHeaderY() - 4;
            // Each arrow moves the page within range and rebuilds, which re-creates these buttons
            // with fresh active flags.
            Button previous = addRenderableWidget(Button.builder(Component.literal("<"), button -> {
                page = Math.max(0, page - 1);
                rebuildWidgets();
            }).bounds(rightX() + RIGHT_WIDTH - 36, y, 16, 14).build());
            Button next = addRenderableWidget(Button.builder(Component.literal(">"), button -> {
                page = Math.min(pages() - 1, page + 1);
                rebuildWidgets();
            }).bounds(rightX() + RIGHT_WIDTH - 18, y, 16, 14).build());
            // Greys out the arrow that would leave the range on the first or last page.
            previous.active = page > 0;
            next.active = page < pages() - 1;
        }

        // Bottom: leave or disband.
        if (!data.members().isEmpty()) {
            int y = y0 + PANEL_HEIGHT - 24;
            // The leader gets two 78-pixel buttons with a 4-pixel gap, filling the same 160 pixels
            // as a member's single leave button. Neither action needs a target, so NOBODY is sent.
            if (leader) {
                addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.leave"),
                        button -> send(Parties.Action.LEAVE, Parties.NOBODY))
                        .bounds(leftX(), y, 78, 18).build());
                addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.disband"),
                        button -> send(Parties.Action.DISBAND, Parties.NOBODY))
                        .bounds(leftX() + 82, y, 78, 18).build());
            } else {
                addRenderableWidget(Button.builder(Component.translatable("infiniteversus.party.screen.leave"),
                        button -> send(Parties.Action.LEAVE, Parties.NOBODY))
                        .bounds(leftX(), y, LEFT_WIDTH, 18).build());
            }
        }
    }

    private void send(Parties.Action action, UUID target) {
        // The action travels as its ordinal, so reordering the constants of Parties.Action changes
        // which number each button sends.
        ClientPlayNetworking.send(new PartyActionPayload(action.ordinal(), target));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the translucent panel behind everything, then a 2-pixel accent stripe along its
        // top.
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + PANEL_HEIGHT, 0xE0101014);
        graphics.fill(x0, y0, x0 + PANEL_WIDTH, y0 + 2, ACCENT);
        graphics.text(font, title, x0 + 8, y0 + 7, ACCENT, true);
        graphics.text(font, Component.translatable("infiniteversus.party.screen.hint", 64),
                x0 + 8, y0 + 18, MUTED, false);

        // ---- Party column ------------------------------------------------------------------
        int left = leftX();
        graphics.text(font, Component.translatable("infiniteversus.party.screen.members",
                data.members().size(), 6), left, y0 + 32, 0xFFFFFFFF, false);
        if (data.members().isEmpty()) {
            int y = rowY(0);
            // Wraps the message to the column width minus 4 and steps down 10 pixels per line.
            for (FormattedCharSequence line : font.split(Component.translatable("infiniteversus.party.screen.alone"), LEFT_WIDTH - 4)) {
                graphics.text(font, line, left + 2, y, MUTED, false);
                y += 10;
            }
        }
        boolean leader = data.isLeader(self());
        for (int i = 0; i < data.members().size(); i++) {
            PartyPayload.Member member = data.members().get(i);
            int y = rowY(i);
            boolean me = member.id().equals(self());
            // The local player's row gets a lighter fill, and a 2-pixel stripe on its left edge is
            // green while the member is online.
            graphics.fill(left, y, left + LEFT_WIDTH, y + ROW_HEIGHT, me ? 0xFF22303A : 0xFF18181E);
            graphics.fill(left, y, left + 2, y + ROW_HEIGHT, member.online() ? 0xFF55FF55 : 0xFF4A4A52);

            // Room for the name, always clear of the kick/promote buttons.
            int nameWidth = leader && !me ? LEFT_WIDTH - 90 : LEFT_WIDTH - 12;
            // The leader's star is part of the string, so it counts toward the truncated width.
            String name = (member.leader() ? "★ " : "") + member.name();
            // The leader colour wins over the offline grey, so an offline leader still shows gold.
            graphics.text(font, font.plainSubstrByWidth(name, nameWidth), left + 6, y + 5,
                    member.leader() ? 0xFFFFCC44 : (member.online() ? 0xFFFFFFFF : 0xFF7A7A82), false);

            // The offline label only goes where no kick/promote buttons take the space.
            if (!member.online() && (!leader || me)) {
                Component offline = Component.translatable("infiniteversus.party.screen.offline");
                // Right-aligned so the label ends 4 pixels before the row's edge.
                graphics.text(font, offline, left + LEFT_WIDTH - 4 - font.width(offline), y + 5, 0xFF6A6A72, false);
            }
        }

        // ---- Invitations column ------------------------------------------------------------
        int right = rightX();
        graphics.text(font, Component.translatable("infiniteversus.party.screen.invites"), right, y0 + 32, 0xFFFFFFFF, false);
        if (data.invites().isEmpty()) {
            graphics.text(font, Component.translatable("infiniteversus.party.screen.no_invites"), right + 2, rowY(0) + 5, MUTED, false);
        }
        for (int i = 0; i < Math.min(SHOWN_INVITES, data.invites().size()); i++) {
            PartyPayload.Invite invite = data.invites().get(i);
            int y = rowY(i);
            graphics.fill(right, y, right + RIGHT_WIDTH, y + ROW_HEIGHT, 0xFF1E2A22);
            // The buttons start at right+RIGHT_WIDTH-90; both lines stop well before them.
            graphics.text(font, font.plainSubstrByWidth(invite.name(), 60), right + 4, y + 2, 0xFFFFFFFF, false);
            // The translated info line is flattened to a plain string so it can be cut to the same
            // 60 pixels as the name.
            graphics.text(font, font.plainSubstrByWidth(Component.translatable("infiniteversus.party.screen.invite_info",
                    invite.size(), invite.seconds()).getString(), 60), right + 4, y + 10, MUTED, false);
        }
        if (data.invites().size() > SHOWN_INVITES) {
            // Counts the invites that have no row, so 5 invites show "+3", drawn on the header
            // line.
            graphics.text(font, "+" + (data.invites().size() - SHOWN_INVITES), right + RIGHT_WIDTH - 16, y0 + 32, MUTED, false);
        }

        // ---- Everybody else ----------------------------------------------------------------
        int header = playersHeaderY();
        graphics.text(font, Component.translatable("infiniteversus.party.screen.players"), right, header, 0xFFFFFFFF, false);
        if (data.candidates().isEmpty()) {
            graphics.text(font, Component.translatable("infiniteversus.party.screen.nobody"), right + 2, playerRowY(0) + 5, MUTED, false);
        }
        for (int i = 0; i < PLAYERS_PER_PAGE; i++) {
            int index = page * PLAYERS_PER_PAGE + i;
            if (index >= data.candidates().size()) {
                break;
            }
            PartyPayload.Candidate candidate = data.candidates().get(index);
            int y = playerRowY(i);
            graphics.fill(right, y, right + RIGHT_WIDTH, y + ROW_HEIGHT, 0xFF18181E);
            // The name stops before the invite button.
            graphics.text(font, font.plainSubstrByWidth(candidate.name(), 100), right + 4, y + 5, 0xFFFFFFFF, false);
            // An invited candidate shows the invited label even when also busy; with neither flag,
            // no label is drawn.
            Component status = candidate.invited()
                    ? Component.translatable("infiniteversus.party.screen.invited")
                    : (candidate.busy()
                            ? Component.translatable("infiniteversus.party.screen.busy") : null);
            if (status != null) {
                graphics.text(font, status, right + RIGHT_WIDTH - 4 - font.width(status), y + 5,
                        candidate.invited() ? ACCENT : 0xFF6A6A72, false);
            }
        }

        // Called after the panel fills so the buttons are drawn over them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Returns to the screen this one was opened from, which may be null.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a single-player world running while the screen is open.
        return false;
    }
}
