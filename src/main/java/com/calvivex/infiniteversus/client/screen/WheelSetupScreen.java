/*
 * Collects match settings for the wheel at wheelPos and sends them to the server as a
 * StartMatchPayload. Static last* fields carry choices over to the next screen instance. init lays
 * out mode buttons, the team-size counter and, in tournament mode only, player and bot counters,
 * so picking a mode rebuilds the whole layout. Counter changes rewrite their label button and
 * recheck whether Start may be pressed.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.game.MatchMode;
import com.calvivex.infiniteversus.network.RequestMobIndexPayload;
import com.calvivex.infiniteversus.network.StartMatchPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Match setup for a wheel: pick the mode, how many mobs each team gets and, for tournaments, how many real
 * players and bots take part, then start.
 */
public class WheelSetupScreen extends Screen {
    /**
     * Caps real players plus bots together, not each one alone.
     */
    private static final int MAX_ENTRANTS = 16; // Most entrants a tournament takes.
    // Remember choices across opens.
    private static int lastMobsPerTeam = 3;
    private static MatchMode lastMode = MatchMode.PVE;
    private static int lastRealPlayers = 2;
    private static int lastBots = 2;

    private final BlockPos wheelPos;
    private final int maxMobsPerTeam;
    private int mobsPerTeam;
    private MatchMode mode;
    /**
     * Filled from the remembered values even outside tournaments, and sent with every match start.
     */
    private int realPlayers = lastRealPlayers;
    private int bots = lastBots;
    private Button countButton;
    private Button playersButton;
    private Button botsButton;
    private Button startButton;

    public WheelSetupScreen(BlockPos wheelPos, int maxMobsPerTeam) {
        super(Component.translatable("infiniteversus.setup.title"));
        this.wheelPos = wheelPos;
        // A limit of 0 or below becomes 1, so the counter always has at least one value.
        this.maxMobsPerTeam = Math.max(1, maxMobsPerTeam);
        // A remembered count is fitted to this wheel's limit: last 5 with limit 3 gives 3.
        this.mobsPerTeam = Mth.clamp(lastMobsPerTeam, 1, this.maxMobsPerTeam);
        this.mode = lastMode;
    }

    private int top() {
        // The tournament layout has two more counter rows, so it starts 24 px higher to stay
        // centered.
        return height / 2 - (mode == MatchMode.TOURNAMENT ? 64 : 40);
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        int y = top();
        addModeButton(MatchMode.PVE, "infiniteversus.setup.pve", centerX - 110, y);
        addModeButton(MatchMode.PVP, "infiniteversus.setup.pvp", centerX - 35, y);
        addModeButton(MatchMode.TOURNAMENT, "infiniteversus.setup.tournament", centerX + 40, y);
        y += 34;
        countButton = addCounter(y, countLabel(), () -> changeCount(-1), () -> changeCount(1));
        if (mode == MatchMode.TOURNAMENT) {
            y += 36;
            // These two buttons exist only in tournament mode, the only time their counters can
            // call changePlayers or changeBots.
            playersButton = addCounter(y, playersLabel(), () -> changePlayers(-1), () -> changePlayers(1));
            y += 24;
            botsButton = addCounter(y, botsLabel(), () -> changeBots(-1), () -> changeBots(1));
        }
        y += 38;
        startButton = addRenderableWidget(Button.builder(
                Component.translatable("infiniteversus.setup.start").withStyle(ChatFormatting.GOLD),
                button -> start()).bounds(centerX - 105, y, 68, 20).build());
        // Open the mob compendium from here.
        addRenderableWidget(Button.builder(
                Component.translatable("infiniteversus.setup.index"),
                button -> ClientPlayNetworking.send(RequestMobIndexPayload.INSTANCE))
                .bounds(centerX - 34, y, 68, 20)
                .tooltip(Tooltip.create(Component.translatable("infiniteversus.setup.index.tooltip")))
                .build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(centerX + 37, y, 68, 20).build());
        // Runs last because it reads startButton, created just above.
        updateStart();
    }

    private void addModeButton(MatchMode buttonMode, String key, int x, int y) {
        Component label = mode == buttonMode
                ? Component.translatable(key).withStyle(ChatFormatting.GREEN)
                : Component.translatable(key);
        Button button = addRenderableWidget(Button.builder(label, pressed -> selectMode(buttonMode))
                .bounds(x, y, 70, 20)
                .tooltip(Tooltip.create(Component.translatable(key + ".tooltip")))
                .build());
        // The current mode's button is green and disabled.
        button.active = mode != buttonMode;
    }

    private Button addCounter(int y, Component label, Runnable less, Runnable more) {
        int centerX = width / 2;
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.setup.less"), button -> less.run())
                .bounds(centerX - 105, y, 20, 20).build());
        // Pressing the value label itself also counts up.
        Button value = addRenderableWidget(Button.builder(label, button -> more.run())
                .bounds(centerX - 80, y, 160, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.setup.more"), button -> more.run())
                .bounds(centerX + 85, y, 20, 20).build());
        return value;
    }

    private void selectMode(MatchMode mode) {
        this.mode = mode;
        lastMode = mode;
        // Rebuilding re-runs init, so tournament rows appear or vanish and top() shifts.
        rebuildWidgets();
    }

    private Component countLabel() {
        return Component.translatable("infiniteversus.setup.mobs", mobsPerTeam);
    }

    private Component playersLabel() {
        return Component.translatable("infiniteversus.setup.real_players", realPlayers);
    }

    private Component botsLabel() {
        return Component.translatable("infiniteversus.setup.bots", bots);
    }

    /** Cycle downward past one back to the limit, and upward past the limit back to one. */
    private void changeCount(int delta) {
        // Example with a limit of 4: 4 + 1 wraps to 1, and 1 - 1 wraps to 4.
        mobsPerTeam += delta;
        if (mobsPerTeam > maxMobsPerTeam) {
            mobsPerTeam = 1;
        } else if (mobsPerTeam < 1) {
            mobsPerTeam = maxMobsPerTeam;
        }
        lastMobsPerTeam = mobsPerTeam;
        countButton.setMessage(countLabel());
    }

    private void changePlayers(int delta) {
        // Bounded so the total stays at most 16: with 10 bots, real players go no higher than 6;
        // at least one real player remains.
        realPlayers = Mth.clamp(realPlayers + delta, 1, MAX_ENTRANTS - bots);
        lastRealPlayers = realPlayers;
        playersButton.setMessage(playersLabel());
        updateStart();
    }

    private void changeBots(int delta) {
        // Zero bots is allowed; the upper bound keeps the total at 16 or fewer.
        bots = Mth.clamp(bots + delta, 0, MAX_ENTRANTS - realPlayers);
        lastBots = bots;
        botsButton.setMessage(botsLabel());
        updateStart();
    }

    private void updateStart() {
        // A tournament needs at least 2 entrants, for example 1 player and 1 bot; other modes may
        // always start.
        startButton.active = mode != MatchMode.TOURNAMENT || realPlayers + bots >= 2;
    }

    private void start() {
        // Mode goes as its ordinal, so MatchMode's order defines the number sent.
        ClientPlayNetworking.send(new StartMatchPayload(wheelPos, mode.ordinal(), mobsPerTeam, realPlayers, bots));
        onClose();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first; the labels below go on top of them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = width / 2;
        int top = top();
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD), centerX, top - 34, 0xFFFFD34D);
        graphics.centeredText(font, Component.translatable("infiniteversus.setup.mode"), centerX, top - 12, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("infiniteversus.setup.team_size"), centerX, top + 22, 0xFFFFFFFF);
        // Tournaments show the entrant count, in red while there are too few to start.
        int hintY = top + 98;
        if (mode == MatchMode.TOURNAMENT) {
            int total = realPlayers + bots;
            graphics.centeredText(font, Component.translatable("infiniteversus.setup.participants", total),
                    centerX, top + 58, total >= 2 ? 0xFFFFFFFF : 0xFFFF5555);
            hintY = top + 158;
        }
        // default covers PVE and any mode without its own hint.
        String hint = switch (mode) {
            case PVP -> "infiniteversus.setup.hint_pvp";
            case TOURNAMENT -> "infiniteversus.setup.hint_tournament";
            default -> "infiniteversus.setup.hint";
        };
        graphics.centeredText(font, Component.translatable(hint).withStyle(ChatFormatting.GRAY), centerX, hintY, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // Opening this screen doesn't pause the game.
        return false;
    }
}
