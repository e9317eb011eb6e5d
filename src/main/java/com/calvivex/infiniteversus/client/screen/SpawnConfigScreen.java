/*
 * Spawn settings editor that shows a live top-down preview next to the controls. Every control
 * edits the screen's `SpawnSettings` value. Most controls also go through `changed()`, which marks
 * the cached forecast stale and replaces the live `SpawnSimulation` for the selected biome and
 * mode. `tick()` advances that simulation every second tick and recomputes the forecast lazily.
 * Rendering reads the simulation and forecast to draw the map, stats and rarity bars. Saving sends
 * the settings to the server in an `ApplySpawnConfigPayload` and closes; cancelling closes without
 * sending.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.SpawnSettings;
import com.calvivex.infiniteversus.game.SpawnSimulation;
import com.calvivex.infiniteversus.network.ApplySpawnConfigPayload;
import com.calvivex.infiniteversus.network.OpenSpawnConfigPayload;
import com.calvivex.infiniteversus.registry.ModSpawns;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Spawn editor with a live top-down preview around the player, driven by {@link SpawnSimulation},
 * plus a forecast of what the current settings spawn in the selected biome.
 */
public class SpawnConfigScreen extends Screen {
    private static final int MARGIN = 6;
    /**
     * Height of one slider or button row; widgets are spaced ROW + 2 apart.
     */
    private static final int ROW = 14;
    /**
     * The live simulation advances once per this many client ticks, so it runs at half the tick
     * rate.
     */
    private static final int TICKS_PER_STEP = 2;
    /**
     * Number of runs `SpawnSimulation.forecast` combines into one forecast.
     */
    private static final int FORECAST_RUNS = 4;

    /**
     * Own copy of the payload's biome list; an empty list turns off the simulation, the forecast
     * and biome switching.
     */
    private final List<SpawnSimulation.BiomeTable> biomes;
    private final RandomSource random = RandomSource.create();

    /**
     * Replaced, never mutated: each edit stores the result of a `with...` call.
     */
    private SpawnSettings settings;
    private int biomeIndex;
    private SpawnSimulation.Mode mode = SpawnSimulation.Mode.NIGHT;

    private SpawnSimulation live;
    private SpawnSimulation.Forecast forecast;
    /**
     * True when the settings, biome or mode changed since the forecast was last built; it starts
     * true so the first tick builds one.
     */
    private boolean dirty = true;
    private int ticks;

    public SpawnConfigScreen(OpenSpawnConfigPayload payload) {
        super(Component.translatable("infiniteversus.spawns.title"));
        this.settings = payload.settings();
        this.biomes = new ArrayList<>(payload.biomes());
        int index = indexOf(payload.currentBiome());
        // Falls back from the player's biome to plains, then to index 0. `Math.max` turns
        // indexOf's -1 into 0, so the index stays valid for any non-empty list.
        this.biomeIndex = index >= 0 ? index : Math.max(0, indexOf("minecraft:plains"));
        restart();
    }

    private int indexOf(String biome) {
        for (int i = 0; i < biomes.size(); i++) {
            if (biomes.get(i).biome().equals(biome)) return i;
        }
        return -1;
    }

    // --- shared state ---------------------------------------------------------------------------

    public SpawnSettings settings() {
        return settings;
    }

    public SpawnSimulation simulation() {
        return live;
    }

    /**
     * The forecast is rebuilt on demand, so callers such as the presets screen never see a stale
     * one.
     */
    public SpawnSimulation.Forecast forecast() {
        updateForecast();
        return forecast;
    }

    public SpawnSimulation.Mode mode() {
        return mode;
    }

    /** Changing the mode restarts the simulation and rebuilds the widgets. */
    public void setMode(SpawnSimulation.Mode newMode) {
        this.mode = newMode;
        changed();
        // Rebuilding refreshes the mode button's label, which is only set when the widgets are
        // created.
        rebuildWidgets();
    }

    public String biome() {
        // Returns an empty string rather than indexing into an empty list.
        return biomes.isEmpty() ? "" : biomes.get(biomeIndex).biome();
    }

    public SpawnSimulation.BiomeTable table() {
        return biomes.isEmpty() ? null : biomes.get(biomeIndex);
    }

    /** Replaces the current settings wholesale, e.g. from the presets screen. */
    public void load(SpawnSettings newSettings) {
        this.settings = newSettings;
        changed();
        // Sliders take their start values from the settings only at creation, so they must be
        // rebuilt to show the loaded values.
        rebuildWidgets();
    }

    // --- layout ---------------------------------------------------------------------------------

    private int leftWidth() {
        // The left column takes 45% of the width left after three margins, capped at 210. Example:
        // width 400 gives (400 - 18) * 45 / 100 = 171.
        return Math.min(210, (width - MARGIN * 3) * 45 / 100);
    }

    private int rightX() {
        return MARGIN * 2 + leftWidth();
    }

    private int rightWidth() {
        return width - rightX() - MARGIN;
    }

    /** Square map side; the map, its rings and the mobs are drawn at this scale. */
    private int mapSize() {
        // Takes 55% of the right column, limited by the height below the map top, with a floor of
        // 60. Example: right width 211 and height 240 give min(116, 136) = 116.
        return Math.max(60, Math.min(rightWidth() * 55 / 100, height - 40 - 64));
    }

    private int mapY() {
        return 40;
    }

    @Override
    protected void init() {
        // ---- left: editor ---------------------------------------------------------------------
        int x = MARGIN;
        int w = leftWidth();
        int y = 18;
        // The button is reused, so its label is reset after each toggle.
        addRenderableWidget(Button.builder(enabledLabel(), b -> {
            settings = settings.withEnabled(!settings.enabled());
            b.setMessage(enabledLabel());
            changed();
        }).bounds(x, y, w, ROW).build());
        y += ROW + 2;

        // Slider arguments are min, max, step and start value; the last two lambdas build the
        // label and store the new value.
        addRenderableWidget(new ValueSlider(x, y, w, ROW, 0, 1000, 10, settings.rate(),
                v -> Component.translatable("infiniteversus.spawns.rate", v), v -> {
                    settings = settings.withRate(v);
                    changed();
                }));
        y += ROW + 2;
        addRenderableWidget(new ValueSlider(x, y, w, ROW, 0, 64, 1, settings.maxNearby(),
                v -> Component.translatable("infiniteversus.spawns.max_nearby", v), v -> {
                    settings = settings.withMaxNearby(v);
                    changed();
                }));
        y += ROW + 2;
        addRenderableWidget(new ValueSlider(x, y, w, ROW, 2, 64, 1, settings.aggroRange(),
                v -> Component.translatable("infiniteversus.spawns.aggro", v), v -> settings = settings.withAggroRange(v)));
        y += 28;

        // per-rarity weights, two columns
        int colW = (w - 4) / 2;
        for (int i = 0; i < ModSpawns.SPAWNING_RARITIES.size(); i++) {
            Rarity rarity = ModSpawns.SPAWNING_RARITIES.get(i);
            // Rarity sliders fill two columns: even indices go left and odd indices go right, with
            // a new row every 16 pixels per pair.
            int cx = x + (i % 2) * (colW + 4);
            int cy = y + (i / 2) * 16;
            addRenderableWidget(new ValueSlider(cx, cy, colW, ROW, 0, 1000, 10, settings.rarityRate(rarity),
                    v -> Component.translatable("infiniteversus.spawns.rarity_rate", rarity.displayName(), v), v -> {
                        settings = settings.withRarityRate(rarity, v);
                        changed();
                    }));
        }
        // Reserves room below the rarity sliders before the buttons that follow.
        y += 52;

        // Three equal buttons with two 4-pixel gaps share the column width.
        int third = (w - 8) / 3;
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.defaults"), b -> load(SpawnSettings.DEFAULT))
                .bounds(x, y, third, 16).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), b -> onClose())
                .bounds(x + third + 4, y, third, 16).build());
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.save").withStyle(ChatFormatting.GREEN), b -> save())
                .bounds(x + (third + 4) * 2, y, third, 16).build());
        y += 18;
        // The presets screen receives this screen so it can read the settings and call `load`.
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.presets"), b -> minecraft.gui.setScreen(new SpawnPresetsScreen(this)))
                .bounds(x, y, w, ROW).build());

        // ---- right: simulation ----------------------------------------------------------------
        int rx = rightX();
        int rw = rightWidth();
        addRenderableWidget(Button.builder(Component.literal("<"), b -> changeBiome(-1)).bounds(rx, 18, 14, 14).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> changeBiome(1)).bounds(rx + rw - 14, 18, 14, 14).build());
        addRenderableWidget(Button.builder(modeLabel(), b -> setMode(mode.next()))
                .tooltip(Tooltip.create(Component.translatable("infiniteversus.spawns.mode.tooltip")))
                .bounds(rx + mapSize() + MARGIN, mapY(), Math.min(60, rw - mapSize() - MARGIN), ROW).build());
        // Restart only replaces the simulation; it leaves the forecast cache alone because nothing
        // it depends on changed.
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.restart"), b -> restart())
                .bounds(rx + mapSize() + MARGIN, mapY() + 16, Math.min(60, rw - mapSize() - MARGIN), ROW).build());
    }

    private Component enabledLabel() {
        return Component.translatable("infiniteversus.spawns.enabled",
                Component.translatable(settings.enabled() ? "infiniteversus.spawns.on" : "infiniteversus.spawns.off")
                        .withStyle(settings.enabled() ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private Component modeLabel() {
        return Component.translatable("infiniteversus.spawns.mode." + mode.name().toLowerCase(Locale.ROOT));
    }

    private void changeBiome(int delta) {
        if (biomes.isEmpty()) return;
        // `floorMod` wraps in both directions, so with five biomes, stepping back from index 0
        // lands on 4.
        biomeIndex = Math.floorMod(biomeIndex + delta, biomes.size());
        changed();
    }

    // --- simulation flow ------------------------------------------------------------------------

    private void changed() {
        // The dirty flag is set before the restart, so the next `updateForecast` call recomputes.
        dirty = true;
        restart();
    }

    private void restart() {
        // In CYCLE mode the simulation is built with 625 as its last argument; other modes pass 0.
        live = biomes.isEmpty() ? null
                : new SpawnSimulation(biomes.get(biomeIndex), settings, mode,
                        mode == SpawnSimulation.Mode.CYCLE ? 625 : 0);
    }

    private void updateForecast() {
        if (!dirty || biomes.isEmpty()) return;
        // A fixed seed makes the forecast depend only on biome, settings and mode, so it does not
        // flicker between recomputations.
        forecast = SpawnSimulation.forecast(biomes.get(biomeIndex), settings, mode, FORECAST_RUNS, 20261015L);
        dirty = false;
    }

    private void save() {
        // The server only receives the settings here; edits made before closing any other way are
        // discarded.
        ClientPlayNetworking.send(new ApplySpawnConfigPayload(settings));
        onClose();
    }

    @Override
    public void tick() {
        super.tick();
        // Cheap when nothing changed, because `updateForecast` returns at once unless dirty.
        updateForecast();
        if (live == null) return;
        // Pre-increments, so steps happen on ticks 2, 4, 6, and so on.
        if (++ticks % TICKS_PER_STEP == 0) live.step(random);
    }

    // --- rendering ------------------------------------------------------------------------------

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int left = leftWidth();
        graphics.text(font, title.copy().withStyle(ChatFormatting.BOLD), MARGIN, 6, 0xFFFFD34D);
        graphics.text(font, Component.translatable("infiniteversus.spawns.rarity_rates"), MARGIN, 84, 0xFFFFFFFF);
        graphics.textWithWordWrap(font, Component.translatable("infiniteversus.spawns.hint").withStyle(ChatFormatting.GRAY),
                MARGIN, 184, left, 0xFFAAAAAA);

        int rx = rightX();
        int rw = rightWidth();
        graphics.text(font, Component.translatable("infiniteversus.spawns.simulation").withStyle(ChatFormatting.BOLD), rx, 6, 0xFFFFD34D);
        // Stops after the headings, so none of the later drawing touches a missing simulation.
        if (biomes.isEmpty() || live == null) {
            graphics.text(font, Component.translatable("infiniteversus.spawns.no_biome"), rx, 40, 0xFFFF7777);
            return;
        }

        Identifier biome = Identifier.parse(biomes.get(biomeIndex).biome());
        // Builds the biome name key from the identifier; for example, "minecraft:plains" becomes
        // "biome.minecraft.plains".
        graphics.centeredText(font, Component.translatable("biome." + biome.getNamespace() + "." + biome.getPath()),
                rx + rw / 2, 21, 0xFFFFFFFF);

        int map = mapSize();
        drawMap(graphics, rx, mapY(), map);
        drawStats(graphics, rx + map + MARGIN, mapY() + 34, rw - map - MARGIN);
        drawRarities(graphics, rx, mapY() + map + 4, rw);
    }

    /** Top-down view: background blended by daylight, the zone outlines and the mobs. */
    private void drawMap(GuiGraphicsExtractor graphics, int x, int y, int size) {
        int day = 0xFF14261A;
        int night = 0xFF3E6B36;
        // Blends from the first colour at daylight 0 to the second at daylight 1.
        graphics.fill(x, y, x + size, y + size, ARGB.srgbLerp(live.daylight(), day, night));

        int cx = x + size / 2;
        int cy = y + size / 2;
        // 256 blocks span the map side, so the view reaches 128 blocks each way from the player.
        // Example: size 116 gives scale 0.453.
        float scale = size / 256.0F;

        // square of 64 blocks half-width, plus rings at 24 and 128 blocks
        int secHalf = Math.round(64.0F * scale);
        graphics.outline(cx - secHalf, cy - secHalf, secHalf * 2, secHalf * 2, 0x66FFFFFF);
        ring(graphics, cx, cy, 24.0F * scale, 0x55FFFFFF);
        // One pixel is taken off the outer ring so its dots stay inside the map border.
        ring(graphics, cx, cy, 128.0F * scale - 1, 0x33FFFFFF);

        for (SpawnSimulation.SimMob mob : live.mobs()) {
            // Mob x and z are used as block offsets from the centre, so they are scaled and added
            // to the centre pixel.
            int px = cx + Math.round((float) mob.x * scale);
            int py = cy + Math.round((float) mob.z * scale);
            // Mobs without an entry are drawn as small grey squares and skip the rarity colouring.
            if (mob.entry == null) {
                graphics.fill(px, py, px + 2, py + 2, 0xFF6E6E6E);
                continue;
            }
            Rarity rarity = mob.entry.rarityValue();
            // LEGENDARY and every rarity after it in declaration order get a 4-pixel dot; lower
            // ones get 2 pixels, each with a 1-pixel black border.
            int dot = rarity.ordinal() >= Rarity.LEGENDARY.ordinal() ? 2 : 1;
            graphics.fill(px - dot - 1, py - dot - 1, px + dot + 1, py + dot + 1, 0xFF000000);
            graphics.fill(px - dot, py - dot, px + dot, py + dot, rarity.textColor());
        }
        // the player sits dead centre
        graphics.fill(cx - 3, cy - 3, cx + 3, cy + 3, 0xFF000000);
        graphics.fill(cx - 2, cy - 2, cx + 2, cy + 2, 0xFFFFD34D);
        graphics.outline(x, y, size, size, 0xFF000000);
    }

    /** A circle outline approximated with dots. */
    private static void ring(GuiGraphicsExtractor graphics, int cx, int cy, float radius, int color) {
        // Uses about one dot per two pixels of diameter, never fewer than 16. Example: radius 10.9
        // gives round(21.8) = 22 dots.
        int segments = Math.max(16, Math.round(radius * 2f));
        for (int i = 0; i < segments; i++) {
            double angle = Math.PI * 2 * i / segments;
            int px = cx + (int) Math.round(Math.cos(angle) * radius);
            int py = cy + (int) Math.round(Math.sin(angle) * radius);
            graphics.fill(px, py, px + 1, py + 1, color);
        }
    }

    private void drawStats(GuiGraphicsExtractor graphics, int x, int y, int width) {
        List<Component> lines = new ArrayList<>();
        if (mode == SpawnSimulation.Mode.CYCLE) {
            // minutes on a 24-hour clock, offset so that time zero reads 06:00
            int clock = Math.floorMod(live.timeOfDay() * 72 / 60 + 360, 1440);
            String hhmm = String.format(Locale.ROOT, "%02d:%02d", clock / 60, clock % 60);
            lines.add(Component.translatable(live.isNight() ? "infiniteversus.spawns.clock_night" : "infiniteversus.spawns.clock_day", hhmm)
                    .withStyle(live.isNight() ? ChatFormatting.BLUE : ChatFormatting.YELLOW));
        } else {
            int seconds = live.seconds();
            // Formats elapsed seconds as m:ss; for example, 125 becomes "2:05".
            lines.add(Component.translatable("infiniteversus.spawns.time",
                    String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)).withStyle(ChatFormatting.GRAY));
        }
        lines.add(Component.translatable("infiniteversus.spawns.nearby", live.nearby(), settings.maxNearby()));
        lines.add(Component.translatable("infiniteversus.spawns.vanilla", live.vanillaMonsters()).withStyle(ChatFormatting.GRAY));
        lines.add(Component.empty());

        updateForecast();
        lines.add(Component.translatable("infiniteversus.spawns.forecast_" + mode.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.GOLD));
        // Near-zero averages are shown as "none" instead of printing 0,0.
        if (forecast == null || forecast.modSpawns() < 0.05f) {
            lines.add(Component.translatable("infiniteversus.spawns.forecast_none").withStyle(ChatFormatting.RED));
        } else {
            lines.add(Component.translatable("infiniteversus.spawns.forecast_mobs", decimal(forecast.modSpawns())));
            lines.add(Component.translatable("infiniteversus.spawns.forecast_bosses", decimal(forecast.bosses()))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            lines.add(Component.translatable("infiniteversus.spawns.forecast_nearby", decimal(forecast.nearby())));
            // A negative first-spawn time means none was recorded, so the line is left out.
            if (forecast.firstSeconds() >= 0) {
                lines.add(Component.translatable("infiniteversus.spawns.forecast_first", Math.round(forecast.firstSeconds())).withStyle(ChatFormatting.GRAY));
            }
        }

        int ty = y;
        for (Component line : lines) {
            // Only the first wrapped line is drawn, so text that is too long is cut off instead of
            // pushing later lines down; every entry advances 10 pixels.
            List<FormattedCharSequence> wrapped = font.split(line, Math.max(20, width));
            if (!wrapped.isEmpty()) graphics.text(font, wrapped.getFirst(), x, ty, 0xFFFFFFFF);
            ty += 10;
        }
    }

    private void drawRarities(GuiGraphicsExtractor graphics, int x, int y, int width) {
        // Draws nothing until the first forecast exists.
        if (forecast == null) return;
        int colW = (width - MARGIN) / 2;
        int labelW = 4;
        // All bars start after the widest rarity name plus 4 pixels, so they line up across rows.
        for (Rarity rarity : ModSpawns.SPAWNING_RARITIES) labelW = Math.max(labelW, font.width(rarity.displayName()) + 4);

        for (int i = 0; i < ModSpawns.SPAWNING_RARITIES.size(); i++) {
            Rarity rarity = ModSpawns.SPAWNING_RARITIES.get(i);
            int cx = x + (i % 2) * (colW + MARGIN);
            int cy = y + (i / 2) * 11;
            // Shares are looked up by rarity ordinal and used as fractions from 0 to 1.
            float share = forecast.rarityShares()[rarity.ordinal()];
            graphics.text(font, rarity.displayName(), cx, cy, rarity.textColor());
            int barX = cx + labelW;
            // Leaves 26 pixels right of the bar for the percentage text, but never shrinks the bar
            // below 10.
            int barW = Math.max(10, colW - labelW - 26);
            graphics.fill(barX, cy + 1, barX + barW, cy + 8, 0xFF2A2A2A);
            // Example: share 0.375 on a 50-pixel bar fills round(18.75) = 19 pixels, and the label
            // reads "38 %".
            graphics.fill(barX, cy + 1, barX + Math.round(barW * share), cy + 8, rarity.textColor());
            graphics.text(font, Math.round(share * 100) + " %", barX + barW + 3, cy, 0xFFDDDDDD);
        }

        MutableComponent top = Component.empty();
        for (Map.Entry<String, Float> e : forecast.topMobs()) {
            // Adds a separator before every entry except the first, checked through the text built
            // so far.
            if (!top.getString().isEmpty()) top.append(", ");
            // Each key is used as the suffix of a translation key under "entity.infiniteversus.".
            top.append(Component.translatable("entity.infiniteversus." + e.getKey())).append(" " + Math.round(e.getValue() * 100) + " %");
        }
        if (!top.getString().isEmpty()) {
            graphics.textWithWordWrap(font, Component.translatable("infiniteversus.spawns.top", top).withStyle(ChatFormatting.GRAY),
                    x, y + 36, width, 0xFFBBBBBB);
        }
    }

    private static String decimal(float value) {
        // Values of 10 and up are rounded to whole numbers; smaller ones keep one decimal with the
        // French locale's comma. For example, 12.6 becomes "13" and 2.34 becomes "2,3".
        return value >= 10 ? String.valueOf(Math.round(value)) : String.format(Locale.FRANCE, "%.1f", value);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the screen while it is open.
        return false;
    }

    /**
     * Integer slider over [min, max] that snaps to multiples of step counted from min; the base
     * class holds the position as a fraction from 0 to 1 in `value`.
     */
    private static final class ValueSlider extends AbstractSliderButton {
        private final int min;
        private final int max;
        private final int step;
        private final IntFunction<Component> label;
        private final IntConsumer onChange;

        ValueSlider(int x, int y, int width, int height, int min, int max, int step, int value,
                    IntFunction<Component> label, IntConsumer onChange) {
            // Converts the start value to that fraction after clamping it to the range. Example:
            // the aggro slider from 2 to 64 at 10 starts at 8 / 62, about 0.129.
            super(x, y, width, height, Component.empty(), (Mth.clamp(value, min, max) - min) / (double) (max - min));
            this.min = min;
            this.max = max;
            this.step = step;
            this.label = label;
            this.onChange = onChange;
            // The message starts empty in the super call, so the label must be set once the
            // lambdas are stored.
            updateMessage();
        }

        int intValue() {
            // Example: the rate slider from 0 to 1000 with step 10 at 0.4567 gives round(45.67) =
            // 46 steps, or 460. The clamp guards against ranges that are not a multiple of the
            // step.
            int raw = min + (int) Math.round(value * (max - min) / step) * step;
            return Mth.clamp(raw, min, max);
        }

        @Override
        protected void updateMessage() {
            setMessage(label.apply(intValue()));
        }

        @Override
        protected void applyValue() {
            // The base slider calls this when the position changes, passing the snapped value to
            // the screen's callback.
            onChange.accept(intValue());
        }
    }
}
