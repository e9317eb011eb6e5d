/*
 * Turns the given biome ids into display entries, each with a localized name, an accent-free
 * lowercase search key, an icon resolved once up front and a theme flag, sorted theme-first and
 * then by search key. init lays out a centered panel and a search box whose responder stores the
 * text and calls refresh, which rebuilds the visible list from entries and scrolls back to the
 * top. Clicks, wheel scrolling and drawing all map between pixels and visible through listTop,
 * scroll and ROW_HEIGHT. Clicking a row sends its id in a LocateBiomePayload and closes the
 * screen. EXTRA_ICONS is static, so registerIcon only changes screens constructed after the call.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.biome.ThemeBlocks;
import com.calvivex.infiniteversus.item.BiomeLocator;
import com.calvivex.infiniteversus.network.LocateBiomePayload;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/** A searchable list of biomes — the Biome Locator's UI. Theme biomes come first and are
 *  starred; picking one sends {@link LocateBiomePayload} and closes. Theme biomes show the
 *  sapling of their {@link ThemeBlocks} wood as icon, other biomes a registered override,
 *  a hand-picked lookalike (see {@link #KEYWORD_ICONS}) or a filled map. */
public class BiomeLocatorScreen extends Screen {
    /**
     * Shared by hit testing, scrolling, the scrollbar and drawing, so all of them stay in step if
     * it changes.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int GOLD = 0xFFFFD34D;
    private static final int THEME = 0xFFFFC94A;
    /** Marks the biome the compass currently targets. */
    private static final int TARGET = 0xFF5CFFE6;

    /** First substring match on the biome path wins, so specific keywords come before
     *  general ones. Biomes no entry matches get FILLED_MAP. */
    private static final String[][] KEYWORD_ICONS = {
            {"deep_dark", "sculk"},
            {"dripstone", "pointed_dripstone"},
            {"lush", "azalea"},
            {"mushroom", "red_mushroom"},
            {"cherry", "cherry_sapling"},
            {"pale", "pale_oak_sapling"},
            {"mangrove", "mangrove_propagule"},
            {"swamp", "lily_pad"},
            {"bamboo", "bamboo"},
            {"jungle", "jungle_sapling"},
            {"dark_forest", "dark_oak_sapling"},
            {"birch", "birch_sapling"},
            {"savanna", "acacia_sapling"},
            {"badlands", "red_sand"},
            {"desert", "cactus"},
            {"beach", "sand"},
            {"ocean", "water_bucket"},
            {"river", "water_bucket"},
            {"frozen", "ice"},
            {"ice", "ice"},
            {"snowy", "snow_block"},
            {"taiga", "spruce_sapling"},
            {"grove", "spruce_sapling"},
            {"peaks", "stone"},
            {"slopes", "snow_block"},
            {"windswept", "stone"},
            {"stony", "stone"},
            {"meadow", "cornflower"},
            {"sunflower", "sunflower"},
            {"flower", "poppy"},
            {"forest", "oak_sapling"},
            {"plains", "short_grass"},
            {"nether_wastes", "netherrack"},
            {"crimson", "crimson_fungus"},
            {"warped", "warped_fungus"},
            {"soul_sand", "soul_sand"},
            {"basalt", "basalt"},
            {"the_void", "structure_void"},
            {"end", "end_stone"}
    };
    /** Icon overrides set through {@link #registerIcon}, keyed by biome id. */
    private static final Map<Identifier, Item> EXTRA_ICONS = new HashMap<>();

    /**
     * searchName is the normalized display name, used for both filtering and the secondary sort.
     */
    private record Entry(Identifier id, Component name, String searchName, ItemStack icon, boolean theme) {}

    private final List<Entry> entries = new ArrayList<>();
    private final List<Entry> visible = new ArrayList<>();
    private final @Nullable Identifier current;
    private String search = "";
    private double scroll;

    /** Panel bounds — recomputed every init so the layout follows any window resize. */
    private int x0, y0, x1, y1, listTop;

    public BiomeLocatorScreen(List<Identifier> biomeIds, Optional<Identifier> current) {
        super(Component.translatable("infiniteversus.locator.title"));
        this.current = current.orElse(null);
        for (Identifier id : biomeIds) {
            Component name = BiomeLocator.biomeName(id);
            ThemeBiome theme = theme(id);
            this.entries.add(new Entry(id, name, normalize(name.getString()), icon(id, theme), theme != null));
        }
        // reversed() is applied before thenComparing, so it flips only the theme part: true sorts
        // before false, and ties stay in ascending search-name order.
        this.entries.sort(Comparator.comparing(Entry::theme).reversed().thenComparing(Entry::searchName));
    }

    /** Give a biome its own row icon. */
    public static void registerIcon(Identifier biomeId, Item icon) {
        EXTRA_ICONS.put(biomeId, icon);
    }

    @Override
    protected void init() {
        // The panel is capped at 300 by 260 and keeps an 8px margin on each side in small windows.
        // The list starts 46px down, below the title at y0+8 and the 16px search box at y0+24.
        int panelW = Math.min(this.width - 16, 300);
        int panelH = Math.min(this.height - 16, 260);
        this.x0 = (this.width - panelW) / 2;
        this.y0 = (this.height - panelH) / 2;
        this.x1 = this.x0 + panelW;
        this.y1 = this.y0 + panelH;
        this.listTop = this.y0 + 46;

        EditBox box = this.addRenderableWidget(new EditBox(this.font, this.x0 + 8, this.y0 + 24, panelW - 16, 16,
                Component.translatable("infiniteversus.locator.search")));
        box.setHint(Component.translatable("infiniteversus.locator.search").withStyle(ChatFormatting.DARK_GRAY));
        box.setMaxLength(32);
        box.setValue(this.search); // survives a resize-driven rebuild
        // Every edit re-filters, and refresh sends the view back to the top.
        box.setResponder(text -> {
            this.search = text;
            this.refresh();
        });
        this.setInitialFocus(box);
        // Because init runs again after a resize, the scroll offset is reset to zero then as well.
        this.refresh();
    }

    /** Re-filter against the current search string, resetting to the top. */
    private void refresh() {
        // An empty or all-space search matches every entry. Otherwise a row matches on its
        // normalized name or on the raw id path, so typing an id fragment works whatever the
        // display language.
        String needle = normalize(this.search.trim());
        this.visible.clear();
        for (Entry entry : this.entries) {
            if (needle.isEmpty() || entry.searchName().contains(needle) || entry.id().getPath().contains(needle)) {
                this.visible.add(entry);
            }
        }
        this.scroll = 0;
    }

    // ----- layout + input -----

    private int listBottom() {
        // The list stops one row height above the panel bottom, which leaves room for the hint
        // line drawn at y1 - 14.
        return this.y1 - ROW_HEIGHT;
    }

    private boolean inList(double mouseX, double mouseY) {
        // Excludes the 8px side margins. The bottom edge is exclusive, so a pointer exactly at
        // listBottom is outside the list.
        return mouseX >= this.x0 + 8 && mouseX < this.x1 - 8
                && mouseY >= this.listTop && mouseY < this.listBottom();
    }

    private void clampScroll() {
        // The maximum offset is content height minus view height, floored at 0. For example, a
        // 260px panel gives a view of 260 - 66 = 194px, so 30 rows (600px) can scroll at most
        // 406px.
        double max = Math.max(0, this.visible.size() * ROW_HEIGHT - (listBottom() - this.listTop));
        this.scroll = Mth.clamp(this.scroll, 0, max);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Widgets, the search box included, get the click first.
        if (super.mouseClicked(click, doubled)) {
            return true;
        }
        if (inList(click.x(), click.y())) {
            // Converts the pointer into a row of visible. For example, a click 45px below listTop
            // with scroll 10 gives (45 + 10) / 20 = 2, the third row. The bounds check drops
            // clicks in the empty space below a short list.
            int index = (int) ((click.y() - this.listTop + this.scroll) / ROW_HEIGHT);
            if (index >= 0 && index < this.visible.size()) {
                ClientPlayNetworking.send(new LocateBiomePayload(this.visible.get(index).id()));
                this.onClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (inList(mouseX, mouseY)) {
            // Wheel up (positive scrollY) lowers the offset. Each notch moves two rows, 40px.
            this.scroll -= scrollY * ROW_HEIGHT * 2;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // ----- rendering -----

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // A translucent dark panel is drawn over the standard screen background.
        graphics.fill(this.x0, this.y0, this.x1, this.y1, 0xE0101418);
        graphics.fill(this.x0, this.y0, this.x1, this.y0 + 2, 0xFF3FB8A0); // accent bar along the top
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, and the title, count, list and hint go on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick); // search box
        graphics.text(this.font, this.title.copy().withStyle(ChatFormatting.BOLD), this.x0 + 8, this.y0 + 8, GOLD, true);
        Component count = Component.translatable("infiniteversus.locator.count", this.visible.size());
        graphics.text(this.font, count, this.x1 - 8 - this.font.width(count), this.y0 + 8, 0xFF9A9AA4, true);
        extractList(graphics, mouseX, mouseY);
        graphics.centeredText(this.font, Component.translatable("infiniteversus.locator.hint").withStyle(ChatFormatting.GRAY),
                (this.x0 + this.x1) / 2, this.y1 - 14, 0xFFFFFFFF);
    }

    private void extractList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int left = this.x0 + 8;
        int right = this.x1 - 8;
        int bottom = listBottom();
        if (this.visible.isEmpty()) {
            graphics.text(this.font, Component.translatable("infiniteversus.locator.empty").withStyle(ChatFormatting.GRAY),
                    left + 2, this.listTop + 4, 0xFFFFFFFF, true);
            return;
        }

        graphics.enableScissor(left, this.listTop, right, bottom);
        // The loop starts at the first row the offset reaches. With scroll 30 it starts at row 1
        // with y = listTop - 10, and the scissor clips the part above the list.
        int first = (int) (this.scroll / ROW_HEIGHT);
        for (int i = first; i < this.visible.size(); i++) {
            int y = this.listTop + i * ROW_HEIGHT - (int) this.scroll;
            if (y >= bottom) {
                break;
            }
            Entry entry = this.visible.get(i);
            boolean isCurrent = entry.id().equals(this.current);
            // The row hover test also requires the pointer to be inside the list area, so rows
            // clipped by the scissor never light up.
            boolean hovered = inList(mouseX, mouseY) && mouseY >= y && mouseY < y + ROW_HEIGHT;
            // The compass target's highlight takes priority over the hover highlight.
            if (isCurrent) {
                graphics.fill(left, y, right, y + ROW_HEIGHT, 0xFF173A36);
                graphics.fill(left, y, left + 2, y + ROW_HEIGHT, TARGET);
            } else if (hovered) {
                graphics.fill(left, y, right, y + ROW_HEIGHT, 0xFF26262C);
            }
            graphics.fakeItem(entry.icon(), left + 3, y + 2);
            // theme biomes get a star in a fixed column before the name
            int nameX = left + 24;
            if (entry.theme()) {
                graphics.text(this.font, "\u2605", nameX, y + 6, THEME, true);
                nameX += this.font.width("\u2605 ");
            }
            int color = isCurrent ? TARGET : entry.theme() ? THEME : 0xFFFFFFFF;
            // Trims the name to the width left after the icon and the optional star, keeping a 4px
            // right padding.
            String name = this.font.plainSubstrByWidth(entry.name().getString(), right - 4 - nameX);
            graphics.text(this.font, name, nameX, y + 6, color, true);
        }
        graphics.disableScissor();

        // simple scrollbar, only when the list overflows
        int viewH = bottom - this.listTop;
        int contentH = this.visible.size() * ROW_HEIGHT;
        if (contentH > viewH) {
            // The bar height is proportional to the visible share, with a 12px minimum. For
            // example, a 194px view over 600px of content gives 194 * 194 / 600 = 62px.
            int barH = Math.max(12, viewH * viewH / contentH);
            // The bar moves linearly from the list top at scroll 0 to the list bottom at the
            // maximum offset.
            int barY = this.listTop + (int) ((viewH - barH) * this.scroll / (contentH - viewH));
            graphics.fill(right + 1, barY, right + 3, barY + barH, 0xFF808088);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** The filtered result list, in display order. */
    public List<Identifier> visibleBiomes() {
        return this.visible.stream().map(Entry::id).toList();
    }

    /** Center x and y of a visible row (0-based). */
    public int[] rowAnchor(int index) {
        // Uses the same row formula as drawing, with no check on index or scroll. A row scrolled
        // out of view yields a point outside the list area. For example, with scroll 0, row 2
        // centers at listTop + 50.
        return new int[] {(this.x0 + this.x1) / 2, this.listTop + index * ROW_HEIGHT - (int) this.scroll + ROW_HEIGHT / 2};
    }

    // ----- icon resolution -----

    private static @Nullable ThemeBiome theme(Identifier id) {
        // Linear scan. Null means the id is not a theme biome.
        for (ThemeBiome biome : ThemeBiome.values()) {
            if (biome.key().identifier().equals(id)) {
                return biome;
            }
        }
        return null;
    }

    /**
     * Icon priority is theme sapling, then a registered override, then the first keyword found in
     * the id path, then a filled map. Keyword matching ignores the namespace and looks items up in
     * the default namespace. Because of the table order, frozen_river hits river and gets a water
     * bucket, not ice.
     */
    private static ItemStack icon(Identifier id, @Nullable ThemeBiome theme) {
        if (theme != null) {
            return new ItemStack(ThemeBlocks.of(theme).wood().sapling());
        }
        Item extra = EXTRA_ICONS.get(id);
        if (extra != null) {
            return new ItemStack(extra);
        }
        for (String[] entry : KEYWORD_ICONS) {
            if (id.getPath().contains(entry[0])) {
                return new ItemStack((ItemLike) BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(entry[1])));
            }
        }
        return new ItemStack(Items.FILLED_MAP);
    }

    /**
     * Decomposition splits accented letters into base letter plus combining mark, and \p{M}
     * removes the marks. Locale.ROOT keeps lowercasing the same in every locale.
     */
    private static String normalize(String text) {
        // strip accents so "amethyste" finds "améthyste"
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT);
    }
}
