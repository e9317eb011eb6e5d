/*
 * Lets the player save the parent config screen's current spawn settings under a name, reload or
 * delete saved presets, and move settings around as short text codes through the clipboard and an
 * import box. init lays out the widgets from the stored presets, six per page. Saving, deleting
 * and turning the page call rebuildWidgets, so init runs again against fresh storage while the
 * page and status message fields carry over. Loading a preset or a valid import hands the settings
 * to the parent's load and returns to the parent screen, and rendering redraws the current code
 * and status text each frame.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.SpawnPresets;
import com.calvivex.infiniteversus.game.SpawnSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Saved spawn presets: save current, load, copy/import short codes. */
public class SpawnPresetsScreen extends Screen {
    /**
     * Preset rows per page; the row area, the page arrows and the import row below it are all
     * placed from this count.
     */
    private static final int ROWS = 6;
    private final SpawnConfigScreen parent;
    private EditBox nameBox;
    private EditBox codeBox;
    /**
     * Zero-based page index, kept across rebuilds and clamped in init when presets disappear.
     */
    private int page;
    /**
     * Status line under the import row; being a field, it survives rebuildWidgets, so save or
     * delete feedback stays visible after the list is rebuilt.
     */
    private Component message = Component.empty();

    public SpawnPresetsScreen(SpawnConfigScreen parent) {
        super(Component.translatable("infiniteversus.spawns.presets.title"));
        this.parent = parent;
    }

    /**
     * The panel is 320 pixels wide but shrinks on narrow windows to leave 6 pixels each side, e.g.
     * a 200-wide window gives 188.
     */
    private int panelWidth() {
        return Math.min(320, this.width - 12);
    }

    private int left() {
        return (this.width - panelWidth()) / 2;
    }

    @Override
    protected void init() {
        int x = left();
        int w = panelWidth();
        // Captured once per init, so the copy button copies the settings as they were when the
        // widgets were built.
        String code = parent.settings().toCode();

        this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.presets.copy"), button -> {
            this.minecraft.keyboardHandler.setClipboard(code);
            message = Component.translatable("infiniteversus.spawns.presets.copied").withStyle(ChatFormatting.GREEN);
        }).bounds(x + w - 70, 28, 70, 14).build());

        nameBox = this.addRenderableWidget(new EditBox(this.font, x, 50, w - 74, 14,
                Component.translatable("infiniteversus.spawns.presets.name")));
        nameBox.setMaxLength(32);
        nameBox.setHint(Component.translatable("infiniteversus.spawns.presets.name").withStyle(ChatFormatting.DARK_GRAY));
        this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.presets.save"),
                        button -> savePreset())
                .bounds(x + w - 70, 50, 70, 14).build());

        // Row order follows the iteration order of the map returned by SpawnPresets.load.
        List<Map.Entry<String, String>> presets = new ArrayList<>(SpawnPresets.load().entrySet());
        // Ceiling division with at least one page: 13 presets give (13 + 5) / 6 = 3 pages, and 0
        // presets still give 1.
        int pages = Math.max(1, (presets.size() + ROWS - 1) / ROWS);
        // Pulls the page back if it now points past the end, e.g. deleting the only preset on page
        // 3 of 3 leaves 2 pages and shows page index 1.
        page = Math.min(page, pages - 1);
        for (int i = 0; i < ROWS; i++) {
            int index = page * ROWS + i;
            if (index >= presets.size()) {
                break;
            }
            String name = presets.get(index).getKey();
            String presetCode = presets.get(index).getValue();
            // Rows step 16 pixels from y 72, so six rows span 72 to 166 and the page arrows sit at
            // 168.
            int y = 72 + i * 16;
            // A stored code is parsed only when its row is clicked; see load for what an
            // unparsable one does.
            this.addRenderableWidget(Button.builder(Component.literal(name), button -> load(SpawnSettings.fromCode(presetCode)))
                    .tooltip(Tooltip.create(Component.translatable("infiniteversus.spawns.presets.load", presetCode)))
                    .bounds(x, y, w - 92, 14).build());
            this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.presets.code"), button -> {
                        this.minecraft.keyboardHandler.setClipboard(presetCode);
                        message = Component.translatable("infiniteversus.spawns.presets.copied_named", name)
                                .withStyle(ChatFormatting.GREEN);
                    })
                    .bounds(x + w - 88, y, 50, 14).build());
            // Deleting rebuilds at once, so the row disappears and later rows shift up.
            this.addRenderableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), button -> {
                        SpawnPresets.delete(name);
                        message = Component.translatable("infiniteversus.spawns.presets.deleted", name)
                                .withStyle(ChatFormatting.GRAY);
                        rebuildWidgets();
                    })
                    .tooltip(Tooltip.create(Component.translatable("infiniteversus.spawns.presets.delete")))
                    .bounds(x + w - 34, y, 34, 14).build());
        }
        if (pages > 1) {
            int y = 72 + ROWS * 16;
            this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
                // floorMod wraps around, so going back from the first page lands on the last.
                page = Math.floorMod(page - 1, pages);
                rebuildWidgets();
            }).bounds(x, y, 20, 14).build());
            this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
                page = Math.floorMod(page + 1, pages);
                rebuildWidgets();
            }).bounds(x + w - 20, y, 20, 14).build());
        }

        // Sits 20 pixels under the arrow row whether or not arrows are shown; extractRenderState
        // repeats the same formula for its labels.
        int importY = 72 + ROWS * 16 + 20;
        codeBox = this.addRenderableWidget(new EditBox(this.font, x, importY, w - 74, 14,
                Component.translatable("infiniteversus.spawns.presets.import_hint")));
        codeBox.setMaxLength(64);
        codeBox.setHint(Component.translatable("infiniteversus.spawns.presets.import_hint").withStyle(ChatFormatting.DARK_GRAY));
        this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.spawns.presets.import"),
                        button -> importCode())
                .bounds(x + w - 70, importY, 70, 14).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.back"), button -> this.onClose())
                .bounds(x + w / 2 - 40, importY + 34, 80, 16).build());
    }

    public void savePreset() {
        // Surrounding whitespace is dropped, so a blank or all-space name is refused.
        String name = nameBox.getValue().trim();
        if (name.isEmpty()) {
            message = Component.translatable("infiniteversus.spawns.presets.no_name").withStyle(ChatFormatting.RED);
            return;
        }
        // Stored under the trimmed name; rebuildWidgets then reruns init so the new preset shows
        // in the list.
        SpawnPresets.save(name, parent.settings());
        message = Component.translatable("infiniteversus.spawns.presets.saved", name).withStyle(ChatFormatting.GREEN);
        rebuildWidgets();
    }

    public void importCode() {
        Optional<SpawnSettings> settings = SpawnSettings.fromCode(codeBox.getValue());
        if (settings.isEmpty()) {
            message = Component.translatable("infiniteversus.spawns.presets.invalid").withStyle(ChatFormatting.RED);
            return;
        }
        load(settings);
    }

    /**
     * An empty Optional loads nothing, but the screen still returns to the parent; preset rows
     * pass their parsed code here unchecked.
     */
    private void load(Optional<SpawnSettings> settings) {
        settings.ifPresent(parent::load);
        this.onClose();
    }

    /**
     * Only usable after init has created both boxes; before that the fields are null.
     */
    public void fill(String name, String code) {
        nameBox.setValue(name);
        codeBox.setValue(code);
    }

    @Override
    public void onClose() {
        // Returns to the parent config screen rather than closing all screens, so the parent shows
        // any settings just loaded.
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int x = left();
        int w = panelWidth();
        graphics.centeredText(this.font, this.title.copy().withStyle(ChatFormatting.BOLD), this.width / 2, 8, 0xFFFFD34D);
        graphics.text(this.font, Component.translatable("infiniteversus.spawns.presets.current"), x, 18, 0xFFAAAAAA);
        // Read from the parent every frame, unlike the code captured for the copy button.
        graphics.text(this.font, Component.literal(parent.settings().toCode()).withStyle(ChatFormatting.AQUA), x, 31, 0xFFFFFFFF);
        // Reads stored presets every frame to decide on the empty-list hint, which is drawn in the
        // first row's slot.
        if (SpawnPresets.load().isEmpty()) {
            graphics.text(this.font, Component.translatable("infiniteversus.spawns.presets.empty").withStyle(ChatFormatting.GRAY), x, 76, 0xFFAAAAAA);
        }
        int importY = 72 + ROWS * 16 + 20;
        graphics.text(this.font, Component.translatable("infiniteversus.spawns.presets.import_title"), x, importY - 10, 0xFFAAAAAA);
        // Centered between the import row and the back button at importY + 34.
        graphics.centeredText(this.font, message, x + w / 2, importY + 20, 0xFFFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so in single player the game keeps running while it is open.
        return false;
    }
}
