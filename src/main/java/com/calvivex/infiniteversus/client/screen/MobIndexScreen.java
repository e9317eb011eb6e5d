package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterInfoText;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.MobCollection;
import com.calvivex.infiniteversus.game.MobHabitat;
import com.calvivex.infiniteversus.game.MobLoot;
import com.calvivex.infiniteversus.item.relic.BossRelics;
import com.calvivex.infiniteversus.network.RequestCompanionsPayload;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Collection book for the mobs: a scrollable, filterable list of every
 * fighter on the left (obtained count per mob), a spinning live-entity
 * preview plus name, rarity, odds and personal stats on the right.
 * Names are hidden for mobs that are not unlocked; only their rarity and
 * preview show.
 */
public class MobIndexScreen extends Screen {

    private static final int GOLD = 0xFFFFD34D;
    private static final int GREY = 0xFFAAAAAA;
    private static final int OWNED = 0xFF6BE36B;
    private static final int HABITAT = 0xFF7FD8C8;
    /** How many biomes the "Where" tooltip lists before summarising the rest. */
    private static final int TOOLTIP_BIOMES = 10;

    /** Detail-panel tab ids. */
    public static final int TAB_ABILITY = 0;
    public static final int TAB_LOOT = 1;
    private static final int TAB_HEIGHT = 13;
    private static final int LOOT_ROW = 17;

    private static final int ROW_HEIGHT = 12;
    private static final int LIST_WIDTH = 170;

    // Filter cycle: all -> owned -> missing -> then each rarity.
    private static final int FILTER_ALL = 0;
    private static final int FILTER_OWNED = 1;
    private static final int FILTER_MISSING = 2;
    /**
     * Filter ids 0 to 2 are all, owned and missing; each id from 3 up maps to one rarity, so the
     * button cycles through 3 plus the rarity count.
     */
    private static final int FILTERS = 3 + Rarity.values().length;

    /** Last selected fighter and filter, kept across openings of the screen. */
    private static @Nullable String lastSelected;
    private static int lastFilter = FILTER_ALL;
    /** Which detail-panel tab was last open; remembered just like the filter. */
    private static int lastTab = TAB_ABILITY;

    private final MobCollection collection;
    private final Set<String> unlockedIds;
    private final Map<String, MobHabitat> habitats;
    private final boolean naturalSpawning;
    private final Map<String, List<MobLoot.Drop>> loot;
    /** Cached drop stacks per item id, so an opened Loot tab never re-builds a stack per frame. */
    private final Map<String, ItemStack> lootStacks = new HashMap<>();
    /** Where each drop's icon was drawn on the last frame. */
    private final Map<String, int[]> lootCells = new HashMap<>();
    private int tab = lastTab;
    private int tabY = -1;
    private int tabSplit;

    private final @Nullable Screen parent;

    /** Full roster; the list is filtered from this. */
    private final List<FighterDefinition> roster = FighterRoster.all();
    /** Lower-cased, accent-stripped display names by fighter id, for search. */
    private final Map<String, String> searchNames = new HashMap<>();

    private final List<FighterDefinition> visible = new ArrayList<>();
    private @Nullable FighterDefinition selected;
    private String search = "";
    /** Starts at the last used filter. */
    private int filter = lastFilter;
    private double scroll;
    /** Manual turn of the model (drag), added to the automatic spin. */
    private float yawOffset;
    /** Dragging the model panel. */
    private boolean draggingModel;
    private boolean autoRotate = true;
    private int habitatTop;

    private int x0;
    private int y0;
    private int x1;
    private int y1;
    private int listTop;
    private int detailX;

    public MobIndexScreen(MobCollection collection, Set<String> unlockedIds, Map<String, MobHabitat> habitats, boolean naturalSpawning, Map<String, List<MobLoot.Drop>> loot, @Nullable Screen parent) {
        super(Component.translatable("infiniteversus.index.title"));
        this.collection = collection;
        this.unlockedIds = unlockedIds;
        this.habitats = habitats;
        this.naturalSpawning = naturalSpawning;
        this.loot = loot;
        this.parent = parent;
        for (FighterDefinition def : roster) {
            searchNames.put(def.id(), normalize(def.displayName().getString()));
        }
        // Reopen whatever was last viewed; fall back to the first entry.
        selected = lastSelected != null ? FighterRoster.byId(lastSelected) : null;
        if (selected == null && !roster.isEmpty()) {
            selected = roster.getFirst();
        }
    }

    /**
     * Makes the next opened index select the given fighter and resets the
     * filter to {@link #FILTER_ALL}. A {@code null} id leaves the last-viewed
     * entry and filter unchanged.
     *
     * @param fighterId the fighter to select, or {@code null} for none
     */
    public static void preselect(@Nullable String fighterId) {
        // Only a real id resets the filter, so the preselected mob is guaranteed to appear in the
        // list.
        if (fighterId != null) {
            lastSelected = fighterId;
            lastFilter = FILTER_ALL;
        }
    }

    public MobCollection collection() {
        return collection;
    }

    public Set<String> unlockedIds() {
        return unlockedIds;
    }

    public Map<String, MobHabitat> habitats() {
        return habitats;
    }

    public Map<String, List<MobLoot.Drop>> loot() {
        return loot;
    }

    /** Where the loot cell for {@code item} sits on the last rendered frame (the centre of its item icon), or the origin when it was not drawn. */
    public int[] lootCell(String item) {
        int[] cell = lootCells.get(item);
        // Returns a fresh {0, 0} whenever the item was never drawn on this screen.
        return cell != null ? cell : new int[]{0, 0};
    }

    /** Switches the detail-panel tab and remembers it for the next opening. */
    public void showTab(int newTab) {
        tab = newTab;
        lastTab = newTab;
    }

    /** A point near the top-left of the habitat text block. */
    public int[] habitatAnchor() {
        return new int[]{detailX + 30, habitatTop + 4};
    }

    /**
     * Shows {@code fighterId}: clears the filter and search so the mob is
     * always listed, selects it and scrolls the list to it.
     *
     * @param fighterId the fighter to show
     */
    public void showMob(String fighterId) {
        FighterDefinition def = FighterRoster.byId(fighterId);
        if (def == null) {
            return;
        }
        // Filter and search must be set before rebuildWidgets, because init copies them into the
        // new filter button and search box. select comes after the rebuild so the refresh it runs
        // cannot replace the chosen mob.
        filter = FILTER_ALL;
        lastFilter = filter;
        search = "";
        rebuildWidgets();
        select(def);
        // Leave three rows above the selected entry.
        scroll = visible.indexOf(def) * ROW_HEIGHT - 36.0;
        clampScroll();
    }

    @Override
    protected void init() {
        // The panel is capped at 470x270 and keeps at least an 8-pixel margin on each side of
        // smaller windows.
        int width = Math.min(this.width - 16, 470);
        int height = Math.min(this.height - 16, 270);
        x0 = (this.width - width) / 2;
        y0 = (this.height - height) / 2;
        x1 = x0 + width;
        y1 = y0 + height;
        int left = x0 + 8;
        listTop = y0 + 66;
        detailX = left + LIST_WIDTH + 10;

        // Tabs along the top switch between the index books.
        Button index = addRenderableWidget(Button.builder(Component.translatable("infiniteversus.index.tab.index"), b -> { })
            .bounds(left, y0 + 4, 80, 16)
            .build());
        // Disabled because this screen is the index tab.
        index.active = false;
        addRenderableWidget(Button.builder(Component.translatable("infiniteversus.index.tab.companions"), b ->
            ClientPlayNetworking.send(RequestCompanionsPayload.INSTANCE))
            .bounds(left + 82, y0 + 4, 90, 16)
            .build());

        EditBox searchBox = addRenderableWidget(new EditBox(font, left, y0 + 24, LIST_WIDTH, 16, Component.translatable("infiniteversus.index.search")));
        searchBox.setHint(Component.translatable("infiniteversus.index.search").withStyle(ChatFormatting.DARK_GRAY));
        searchBox.setMaxLength(32);
        // The value is restored before the responder is attached, so re-init (for example on
        // resize) does not run refresh(true) and lose the scroll.
        searchBox.setValue(search);
        searchBox.setResponder(value -> {
            search = value;
            refresh(true);
        });

        addRenderableWidget(Button.builder(filterLabel(), b -> {
            filter = (filter + 1) % FILTERS;
            lastFilter = filter;
            b.setMessage(filterLabel());
            refresh(true);
        }).bounds(left, y0 + 44, LIST_WIDTH, 18).build());

        // False keeps the scroll position when init runs again on resize.
        refresh(false);
    }

    /** Rebuilds the filtered list. A filter or search change resets the scroll. */
    private void refresh(boolean resetScroll) {
        // The needle is normalized the same way as searchNames, so case and accents never block a
        // match.
        String needle = normalize(search.trim());
        visible.clear();
        for (FighterDefinition def : roster) {
            int owned = collection.count(def.id());
            boolean matchFilter = switch (filter) {
                case FILTER_ALL -> true;
                case FILTER_OWNED -> owned > 0;
                case FILTER_MISSING -> owned == 0;
                // Ids past FILTER_MISSING map to rarity ordinals: filter 3 is ordinal 0, filter 4
                // is ordinal 1, and so on. filterLabel uses the same mapping.
                default -> def.rarity().ordinal() == filter - FILTER_MISSING - 1;
            };
            boolean matchSearch = needle.isEmpty()
                || (isUnlocked(def) && searchNames.get(def.id()).contains(needle));
            if (matchFilter && matchSearch) {
                visible.add(def);
            }
        }
        if (resetScroll) {
            scroll = 0;
        }
        // Re-selects only when the current pick is filtered out. An empty result keeps the old
        // selection, so the detail panel still shows it.
        if (!visible.isEmpty() && (selected == null || !visible.contains(selected))) {
            select(visible.getFirst());
        }
        clampScroll();
    }

    private Component filterLabel() {
        Component value = switch (filter) {
            case FILTER_ALL -> Component.translatable("infiniteversus.index.filter.all");
            case FILTER_OWNED -> Component.translatable("infiniteversus.index.filter.owned");
            case FILTER_MISSING -> Component.translatable("infiniteversus.index.filter.missing");
            default -> Rarity.values()[filter - FILTER_MISSING - 1].displayName();
        };
        return Component.translatable("infiniteversus.index.filter", value);
    }

    private void select(FighterDefinition def) {
        selected = def;
        lastSelected = def.id();
    }

    private int listBottom() {
        return y1 - 8;
    }

    private void clampScroll() {
        // Furthest the list can scroll. For example, a 270-high panel gives a 196-pixel viewport,
        // and 30 rows of 12 give a maximum of 360 - 196 = 164. A short list gives 0.
        double max = Math.max(0, visible.size() * ROW_HEIGHT - (listBottom() - listTop));
        scroll = Mth.clamp(scroll, 0, max);
    }

    private boolean inList(double mouseX, double mouseY) {
        return mouseX >= x0 + 8 && mouseX < x0 + 8 + LIST_WIDTH && mouseY >= listTop && mouseY < listBottom();
    }

    /** Bottom edge of the detail panel's model area; everything below it (odds, stats, abilities) sits starting here. Scales down in short windows so a compact layout keeps its odds/stats/ability rows reachable. */
    private int modelBottom() {
        int panelH = y1 - y0;
        // The model area grows with the panel. A 270-high panel gives min(100, 90) = 90; a
        // 200-high one gives 200 / 4 = 50.
        return y0 + 24 + (panelH < 250 ? panelH / 4 : Math.min(100, panelH / 3));
    }

    private boolean inModel(double mouseX, double mouseY) {
        return mouseX >= detailX && mouseX < x1 - 8 && mouseY >= y0 + 24 && mouseY < modelBottom();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so a press on the search box or a button never also selects
        // a row.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (inList(event.x(), event.y())) {
            // Converts the click to a row index including the scroll. For example, 30 pixels below
            // listTop with scroll 24 gives (30 + 24) / 12 = row 4.
            int index = (int) ((event.y() - listTop + scroll) / ROW_HEIGHT);
            if (index >= 0 && index < visible.size()) {
                select(visible.get(index));
                return true;
            }
        }
        // tabY is -1 whenever no tab strip was drawn on the last frame, which turns this hit test
        // off.
        if (tabY >= 0 && event.y() >= tabY && event.y() < tabY + TAB_HEIGHT && event.x() >= detailX && event.x() < x1 - 8) {
            // The left half opens Ability and the right half opens Loot, split where extractTabs
            // drew them.
            showTab(event.x() < tabSplit ? TAB_ABILITY : TAB_LOOT);
            return true;
        }
        // A drag rotates the model only when the press started inside the model area. Any other
        // unhandled press returns false.
        draggingModel = inModel(event.x(), event.y());
        return draggingModel;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingModel) {
            // Each pixel of horizontal drag turns the model by 2. The first drag stops the
            // automatic spin for the rest of this screen's life.
            if (autoRotate) {
                yawOffset += (Util.getMillis() % 14400L) * 0.025f;
                autoRotate = false;
            }
            yawOffset += (float) dragX * 2f;
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        draggingModel = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (inList(mouseX, mouseY)) {
            // One wheel notch scrolls three rows, which is 36 pixels.
            scroll -= deltaY * ROW_HEIGHT * 3;
            clampScroll();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(x0, y0, x1, y1, 0xE0101014);
        graphics.fill(x0, y0, x1, y0 + 2, 0xFFD83A3A);
        // Divider between the list and the detail panel.
        graphics.fill(detailX - 6, y0 + 22, detailX - 5, y1 - 8, 0xFF2A2A30);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Header: collected/total progress, bright once the whole roster is in.
        int progress = collection.discovered();
        // Sum of every obtained copy, as opposed to progress, which counts distinct mobs
        // discovered.
        int total = collection.counts().values().stream().mapToInt(Integer::intValue).sum();
        int unlocked = (int) roster.stream().filter(this::isUnlocked).count();
        Component header = Component.translatable("infiniteversus.index.unlocked", unlocked, roster.size())
            .append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.translatable("infiniteversus.index.progress", progress, roster.size()))
            .append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.translatable("infiniteversus.index.total", total).withStyle(ChatFormatting.GRAY));
        // Right-aligned to the panel edge, and green once every roster mob is discovered.
        graphics.text(font, header, x1 - 8 - font.width(header), y0 + 8, progress == roster.size() ? OWNED : 0xFFFFFFFF, true);

        extractList(graphics, mouseX, mouseY);
        if (selected != null) {
            extractDetails(graphics, selected, mouseX, mouseY);
        }
    }

    private void extractList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int left = x0 + 8;
        int bottom = listBottom();
        if (visible.isEmpty()) {
            graphics.text(font, Component.translatable("infiniteversus.index.empty").withStyle(ChatFormatting.GRAY), left + 2, listTop + 4, 0xFFFFFFFF, true);
            return;
        }
        graphics.enableScissor(left, listTop, left + LIST_WIDTH, bottom);
        // Drawing starts at the first row the scroll reaches. The scissor clips the partial rows
        // at the top and bottom edges.
        int first = (int) (scroll / ROW_HEIGHT);
        for (int i = first; i < visible.size(); i++) {
            int rowY = listTop + i * ROW_HEIGHT - (int) scroll;
            if (rowY >= bottom) {
                break;
            }
            FighterDefinition def = visible.get(i);
            int owned = collection.count(def.id());
            // Requiring inList keeps rows clipped below the list from highlighting under the
            // mouse.
            boolean hovered = inList(mouseX, mouseY) && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT;
            if (def == selected) {
                graphics.fill(left, rowY, left + LIST_WIDTH, rowY + ROW_HEIGHT, 0xFF3A3020);
                graphics.fill(left, rowY, left + 2, rowY + ROW_HEIGHT, GOLD);
            } else if (hovered) {
                graphics.fill(left, rowY, left + LIST_WIDTH, rowY + ROW_HEIGHT, 0xFF26262C);
            }

            // Dex number, name in rarity color (dimmed when not owned; locked
            // mobs show the locked placeholder instead), owned count on the right.
            String idx = number(def);
            graphics.text(font, idx, left + 4, rowY + 2, 0xFF777780, false);
            String countText = owned > 0 ? "×" + owned : "—";
            int countWidth = font.width(countText);
            // Names start after the width of "#000", so they line up whatever the dex number.
            int nameX = left + 6 + font.width("#000");
            // & binds tighter than |, so this keeps the rarity's RGB and forces full alpha.
            int rarityColor = 0xFF000000 | def.rarity().textColor() & 0xFFFFFF;
            if (isUnlocked(def)) {
                // The name is truncated to fit between the name column and the right-aligned
                // count.
                String name = font.plainSubstrByWidth(def.displayName().getString(), left + LIST_WIDTH - 6 - countWidth - nameX);
                graphics.text(font, name, nameX, rowY + 2, owned > 0 ? rarityColor : dim(rarityColor), false);
            } else {
                graphics.text(font, Component.translatable("infiniteversus.index.locked_name"), nameX, rowY + 2, 0xFF55555E, false);
            }
            graphics.text(font, countText, left + LIST_WIDTH - 4 - countWidth, rowY + 2, owned > 0 ? OWNED : 0xFF555560, false);
        }
        graphics.disableScissor();

        // Scrollbar beside the list.
        int viewport = bottom - listTop;
        int total = visible.size() * ROW_HEIGHT;
        if (total > viewport) {
            // The thumb is proportional to the visible share, with a minimum of 12. For example, a
            // 196 viewport over 360 gives 106, and scroll 82 of 164 puts it 45 pixels down.
            int barHeight = Math.max(12, viewport * viewport / total);
            int barY = listTop + (int) ((viewport - barHeight) * scroll / (total - viewport));
            graphics.fill(left + LIST_WIDTH + 1, barY, left + LIST_WIDTH + 3, barY + barHeight, 0xFF808088);
        }
    }

    private void extractDetails(GuiGraphicsExtractor graphics, FighterDefinition def, int mouseX, int mouseY) {
        int right = x1 - 8;
        int panelTop = y0 + 24;
        int panelBottom = modelBottom();
        int owned = collection.count(def.id());
        int rarityColor = 0xFF000000 | def.rarity().textColor() & 0xFFFFFF;

        // Model panel with the preview entity.
        graphics.fill(detailX, panelTop, right, panelBottom, 0xFF18181E);
        graphics.fill(detailX, panelBottom - 2, right, panelBottom, rarityColor);
        Mob entity = PreviewEntities.get(def);
        if (entity != null) {
            // Automatic spin follows real time; dragging adds a manual offset.
            float spin = yawOffset + (autoRotate ? (Util.getMillis() % 14400L) * 0.025f : 0f);
            GuiEntityDrawing.draw(graphics, entity, detailX + 4, panelTop + 4, right - 4, panelBottom - 6, spin, !isUnlocked(def));
        }
        graphics.text(font, Component.translatable("infiniteversus.index.drag").withStyle(ChatFormatting.DARK_GRAY), detailX + 3, panelBottom - 12, 0xFFFFFFFF, false);
        graphics.text(font, number(def), right - 3 - font.width(number(def)), panelTop + 3, 0xFF777780, false);

        int textY = panelBottom + 6;
        // Reset every frame. Locked entries return before the tabs are drawn, so they must not
        // leave a stale clickable strip behind.
        tabY = -1;
        if (!isUnlocked(def)) {
            graphics.text(font, Component.translatable("infiniteversus.index.locked_name").withStyle(ChatFormatting.BOLD), detailX, textY, 0xFF77777F, true);
            textY += 12;
            graphics.text(font, def.rarity().displayName(), detailX, textY, 0xFFFFFFFF, true);
            textY += 12;
            // Habitat is shown even for locked mobs; it does not give the name away.
            textY = extractHabitat(graphics, def, textY, right, mouseX, mouseY) + 4;
            // Teaser text, wrapped.
            for (FormattedCharSequence line : font.split(Component.translatable("infiniteversus.index.locked"), right - detailX)) {
                graphics.text(font, line, detailX, textY, GREY, true);
                textY += 10;
            }
            return;
        }

        graphics.text(font, def.displayName().withStyle(ChatFormatting.BOLD), detailX, textY, rarityColor, true);
        textY += 12;

        // Rarity and the spin odds on one line.
        String chanceStr = FighterInfoText.chanceText(def);
        graphics.text(font,
            def.rarity().displayName()
                .append(Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable("infiniteversus.index.chance", chanceStr).withStyle(ChatFormatting.GRAY)),
            detailX, textY, 0xFFFFFFFF, true);
        textY += 12;

        // Owned count and health+base-attack share one line when they fit.
        Component countLine = owned > 0
            ? Component.translatable("infiniteversus.index.obtained", owned).withStyle(ChatFormatting.GREEN)
            : Component.translatable("infiniteversus.index.never").withStyle(ChatFormatting.GRAY);
        Component statsLine = Component.translatable("infiniteversus.fighter.stats", Math.round(def.health()), Math.round(FighterInfoText.attackDamage(def)));
        Component sep = Component.literal("  •  ").withStyle(ChatFormatting.DARK_GRAY);
        // When stats, separator and owned text overflow, the count shrinks to "×N". If nothing is
        // owned it disappears entirely.
        if (font.width(statsLine) + font.width(sep) + font.width(countLine) > right - detailX) {
            // Too wide for one line (a cramped screen): the bare count instead.
            countLine = owned > 0
                ? Component.literal("×" + owned).withStyle(ChatFormatting.GREEN)
                : Component.empty();
        }
        // An empty countLine means nothing is appended, so no dangling separator shows.
        Component statsRow = countLine.getString().isEmpty() ? statsLine : statsLine.copy().append(sep).append(countLine);
        graphics.text(font, statsRow, detailX, textY, 0xFFFFFFFF, true);
        textY += 12;

        // Habitat next (where to find this one).
        textY = extractHabitat(graphics, def, textY, right, mouseX, mouseY) + 2;

        // Loot + Ability share one strip: a tab each, Loot's label carries the
        // drop count, relics sorted first.
        List<MobLoot.Drop> drops = new ArrayList<>(loot.getOrDefault(def.id(), List.of()));
        // false sorts before true, so unique relics come first. List.sort is stable, so the other
        // drops keep their order.
        drops.sort(Comparator.comparing(drop -> !BossRelics.isUnique(stack(drop.item()).getItem())));
        textY = extractTabs(graphics, textY, right, drops.size(), mouseX, mouseY);
        if (tab == TAB_LOOT) {
            extractLoot(graphics, drops, textY, right, mouseX, mouseY);
            return;
        }

        int textWidth = right - detailX;
        if (FighterInfoText.isModMob(def)) {
            Component abilityKey = Component.translatable("infiniteversus.fighter." + def.id() + ".ability");
            for (FormattedCharSequence line : font.split(abilityKey, textWidth)) {
                // Lines that would reach the panel's bottom margin are dropped.
                if (textY > y1 - 16) {
                    break;
                }
                graphics.text(font, line, detailX, textY, 0xFFFFE9A0, true);
                textY += 10;
            }
            return;
        }
        // Vanilla mobs have no special ability, say so instead of an empty gap.
        for (FormattedCharSequence line : font.split(Component.translatable("infiniteversus.index.vanilla"), textWidth)) {
            if (textY > y1 - 16) {
                break;
            }
            graphics.text(font, line, detailX, textY, GREY, true);
            textY += 10;
        }
    }

    /**
     * The detail panel's two-tab strip — Ability and Loot — side by side, the
     * open one highlighted. Updates {@link #tabY} so clicks can target it.
     *
     * @param y         strip top
     * @param right     right edge
     * @param dropCount the mob's drop-table size, folded into the Loot label
     * @return the y below the strip
     */
    private int extractTabs(GuiGraphicsExtractor graphics, int y, int right, int dropCount, int mouseX, int mouseY) {
        tabY = y;
        // tabSplit is stored so mouseClicked splits the strip at the same midpoint.
        tabSplit = (detailX + right) / 2;
        Component[] labels = {
            Component.translatable("infiniteversus.index.ability"),
            Component.translatable("infiniteversus.index.loot.tab", dropCount)
        };
        for (int i = 0; i < 2; i++) {
            int left = i == 0 ? detailX : tabSplit;
            // The first tab stops one pixel short of the split, leaving a gap between tabs.
            int edge = i == 0 ? tabSplit - 1 : right;
            boolean active = tab == i;
            boolean hovered = mouseX >= left && mouseX < edge && mouseY >= y && mouseY < y + TAB_HEIGHT;
            graphics.fill(left, y, edge, y + TAB_HEIGHT, active ? 0xFF3A3020 : (hovered ? 0xFF2A2A32 : 0xFF1C1C22));
            if (active) {
                graphics.fill(left, y + TAB_HEIGHT - 1, edge, y + TAB_HEIGHT, GOLD);
            }
            graphics.centeredText(font, labels[i], (left + edge) / 2, y + 3, active ? GOLD : GREY);
        }
        return y + TAB_HEIGHT + 4;
    }

    /**
     * The Loot tab: drop icons with their chance and count, laid out in
     * columns. When the full text does not fit the available rows, a compact
     * layout with the chance only is used; what still does not fit is
     * summarised as "+N".
     */
    private void extractLoot(GuiGraphicsExtractor graphics, List<MobLoot.Drop> drops, int y, int right, int mouseX, int mouseY) {
        int width = right - detailX;
        if (drops.isEmpty()) {
            graphics.text(font, Component.translatable("infiniteversus.index.loot.none").withStyle(ChatFormatting.GRAY), detailX, y, 0xFFFFFFFF, true);
            return;
        }
        // Rows that still fit above the panel's lower edge.
        int bottom = y1 - 8;
        // At least one row, even when the space is too short for a full row.
        int rows = Math.max(1, (bottom - y) / LOOT_ROW);
        // Column width comes from the widest cell text of each layout.
        int fullCell = 0;
        int compactCell = 0;
        for (MobLoot.Drop drop : drops) {
            // Cell width is the text width plus the icon slot (LOOT_ROW) plus 5 of padding.
            fullCell = Math.max(fullCell, font.width(lootText(drop, false)) + LOOT_ROW + 5);
            compactCell = Math.max(compactCell, font.width(lootText(drop, true)) + LOOT_ROW + 5);
        }
        int columns = Math.max(1, width / fullCell);
        // Compact mode is used when the full layout needs more rows than fit. For example, 7 drops
        // in 2 columns need 4 rows; with room for only 3, compact is used.
        boolean compact = Mth.positiveCeilDiv(drops.size(), columns) > rows;
        if (compact) {
            columns = Math.max(1, width / compactCell);
        }
        // Columns share the whole width evenly, not their minimum width.
        int cell = width / columns;
        int slots = rows * columns;
        // When it does not fit, "+N more" takes the last slot instead of bleeding off the panel.
        int shown = drops.size() <= slots ? drops.size() : slots - 1;
        MobLoot.Drop hovered = null;
        for (int i = 0; i < shown; i++) {
            MobLoot.Drop drop = drops.get(i);
            int dx = detailX + (i % columns) * cell;
            int dy = y + (i / columns) * LOOT_ROW;
            boolean unique = BossRelics.isUnique(stack(drop.item()).getItem());
            graphics.fakeItem(stack(drop.item()), dx, dy);
            // Records the centre of the 16-pixel icon. Entries are overwritten, never cleared.
            lootCells.put(drop.item(), new int[]{dx + 8, dy + 8});
            String text = lootText(drop, compact);
            // cell - 19 leaves room for the icon before the text.
            graphics.text(font, font.plainSubstrByWidth(text, cell - 19), dx + LOOT_ROW + 1, dy + 4,
                unique ? 0xFFFF77FF : drop.chance() >= 0.999f ? 0xFFFFFFFF : 0xFF9FE8FF, true);
            if (mouseX >= dx && mouseX < dx + cell && mouseY >= dy && mouseY < dy + LOOT_ROW) {
                hovered = drop;
            }
        }
        if (shown < drops.size()) {
            int dx = detailX + (shown % columns) * cell;
            int dy = y + (shown / columns) * LOOT_ROW;
            graphics.text(font, "+" + (drops.size() - shown), dx + 4, dy + 4, GREY, true);
        }
        // Note under the grid when there is room for it.
        int noteY = y + Mth.positiveCeilDiv(Math.min(drops.size(), slots), columns) * LOOT_ROW + 1;
        if (noteY + 9 <= bottom) {
            graphics.text(font, font.plainSubstrByWidth(Component.translatable("infiniteversus.index.loot.note").getString(), width),
                detailX, noteY, 0xFF66666E, false);
        }
        if (hovered != null) {
            List<Component> tooltip = new ArrayList<>();
            ItemStack stack = stack(hovered.item());
            boolean unique = BossRelics.isUnique(stack.getItem());
            tooltip.add(stack.getHoverName().copy().withStyle(unique ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.WHITE));
            tooltip.add(Component.translatable("infiniteversus.index.loot.chance", percent(hovered.chance())).withStyle(ChatFormatting.AQUA));
            tooltip.add((hovered.max() > hovered.min()
                    ? Component.translatable("infiniteversus.index.loot.count_range", hovered.min(), hovered.max())
                    : Component.translatable("infiniteversus.index.loot.count", hovered.min()))
                .withStyle(ChatFormatting.GRAY));
            if (unique) {
                tooltip.add(Component.translatable("infiniteversus.index.loot.relic").withStyle(ChatFormatting.DARK_PURPLE));
            }
            tooltip.add(Component.translatable("infiniteversus.index.loot.note").withStyle(ChatFormatting.DARK_GRAY));
            graphics.setComponentTooltipForNextFrame(font, tooltip, mouseX, mouseY);
        }
    }

    /** One cell's text: bare chance for the compact layout, chance and count otherwise (the count only when more than one can drop). */
    private static String lootText(MobLoot.Drop drop, boolean compact) {
        if (compact || drop.max() <= 1) {
            return percent(drop.chance());
        }
        return percent(drop.chance()) + " ×" + drop.min() + (drop.max() > drop.min() ? "-" + drop.max() : "");
    }

    private ItemStack stack(String item) {
        // Cached per id. An unparseable or unregistered id falls back to a barrier stack.
        return lootStacks.computeIfAbsent(item, id -> {
            Identifier key = Identifier.tryParse(id);
            Item resolved = key != null && BuiltInRegistries.ITEM.containsKey(key) ? BuiltInRegistries.ITEM.getValue(key) : Items.BARRIER;
            return new ItemStack(resolved != null ? resolved : Items.BARRIER);
        });
    }

    /**
     * The "Where to find" block: a headline naming the top biomes (or a
     * translated note) plus a short spawn summary line. The full biome
     * breakdown is shown as a hover tooltip (see {@link #habitatTooltip}).
     * Updates {@link #habitatTop}.
     *
     * @return the next free y below the block
     */
    private int extractHabitat(GuiGraphicsExtractor graphics, FighterDefinition def, int y, int right, int mouseX, int mouseY) {
        int startY = y;
        habitatTop = y;
        int textWidth = right - detailX;
        MobHabitat habitat = habitats.get(def.id());
        List<MobHabitat.BiomeShare> biomes = habitat != null ? habitat.biomes() : List.of();

        // A translated "<id>.where" note overrides the biome list as the
        // headline; without it the normal biome headline is used.
        String noteKey = "infiniteversus.fighter." + def.id() + ".where";
        boolean hasNote = Language.getInstance().has(noteKey);

        // Headline alone: top biomes that fit the width, then a count of the rest.
        String label = Component.translatable("infiniteversus.index.where").getString();
        String headline;
        if (hasNote) {
            headline = Component.translatable(noteKey).getString();
        } else if (!biomes.isEmpty()) {
            String names = "";
            int shown = 0;
            for (MobHabitat.BiomeShare biome : biomes) {
                String next = (shown == 0 ? "" : names + ", ") + biomeName(biome.biome()).getString();
                String tail = shown + 1 < biomes.size() ? "  +" + (biomes.size() - shown - 1) : "";
                // The first biome is always listed, even if it is too wide. Each later one is
                // added only if label, names and the "+rest" tail still fit.
                if (shown > 0 && font.width(label + next + tail) > textWidth) {
                    break;
                }
                names = next;
                shown++;
            }
            // Counts the biomes that did not fit the headline.
            headline = names + (shown < biomes.size() ? "  +" + (biomes.size() - shown) : "");
        } else {
            headline = Component.translatable("infiniteversus.index.where.none").getString();
        }
        // The headline is truncated to the width left after the label.
        graphics.text(font, label + font.plainSubstrByWidth(headline, textWidth - font.width(label)), detailX, y, HABITAT, true);
        y += 12;

        // Spawn summary: best share and when, or a warning when natural
        // spawning is off for mod mobs.
        if (!biomes.isEmpty()) {
            boolean naturalOff = FighterInfoText.isModMob(def) && !naturalSpawning;
            Component summary = naturalOff
                ? Component.translatable("infiniteversus.index.spawn.off_short")
                : Component.translatable("infiniteversus.index.spawn",
                    percent(habitat.bestShare()), when(habitat.category(), true));
            graphics.text(font, font.plainSubstrByWidth(summary.getString(), textWidth), detailX, y, naturalOff ? 0xFFFF6B6B : GREY, true);
            y += 12;
        }

        // The hover area spans the headline and the summary line.
        if (mouseX >= detailX && mouseX < right && mouseY >= startY && mouseY < y) {
            graphics.setTooltipForNextFrame(font, habitatTooltip(def, habitat,
                hasNote ? Component.translatable(noteKey) : null), mouseX, mouseY);
        }

        return y;
    }

    /** The hover tooltip's lines: a title, the note if any, then every biome
     *  with its share (up to {@link #TOOLTIP_BIOMES}), then when and how the
     *  mob spawns. Locked entries show the locked name in the title. */
    private List<FormattedCharSequence> habitatTooltip(FighterDefinition def, @Nullable MobHabitat habitat, @Nullable Component note) {
        int wrapWidth = 220;
        List<FormattedCharSequence> lines = new ArrayList<>();
        Component name = isUnlocked(def) ? def.displayName() : Component.translatable("infiniteversus.index.locked_name");
        lines.add(Component.translatable("infiniteversus.index.where.title", name).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD).getVisualOrderText());
        // The note leads, followed by the biome shares when there are any.
        if (note != null) {
            lines.addAll(font.split(note.copy().withStyle(ChatFormatting.YELLOW), wrapWidth));
        }
        // Without biome data, the "none" line appears only when no note already explains where the
        // mob is.
        if (habitat == null || habitat.biomes().isEmpty()) {
            if (note == null) {
                lines.add(Component.translatable("infiniteversus.index.where.none").withStyle(ChatFormatting.GRAY).getVisualOrderText());
            }
            return lines;
        }
        List<MobHabitat.BiomeShare> biomes = habitat.biomes();
        for (int i = 0; i < Math.min(TOOLTIP_BIOMES, biomes.size()); i++) {
            lines.add(Component.literal("• ").withStyle(ChatFormatting.DARK_GRAY)
                .append(biomeName(biomes.get(i).biome()).copy().withStyle(ChatFormatting.WHITE))
                .append(Component.literal("  " + percent(biomes.get(i).share())).withStyle(ChatFormatting.AQUA))
                .getVisualOrderText());
        }
        if (biomes.size() > TOOLTIP_BIOMES) {
            lines.add(Component.translatable("infiniteversus.index.where.others", biomes.size() - TOOLTIP_BIOMES)
                .withStyle(ChatFormatting.DARK_GRAY).getVisualOrderText());
        }
        // A maximum group of 1 or less reads as spawning alone.
        Component group = habitat.maxGroup() <= 1
            ? Component.translatable("infiniteversus.index.spawn.alone")
            : Component.translatable("infiniteversus.index.spawn.group", habitat.minGroup(), habitat.maxGroup());
        lines.add(Component.translatable("infiniteversus.index.spawn.when", when(habitat.category()), group)
            .withStyle(ChatFormatting.GRAY).getVisualOrderText());
        // Explanation of the spawn category.
        lines.addAll(font.split(Component.translatable("infiniteversus.index.spawn.explain", category(habitat.category()))
            .withStyle(ChatFormatting.DARK_GRAY), wrapWidth));
        if (FighterInfoText.isModMob(def) && !naturalSpawning) {
            lines.addAll(font.split(Component.translatable("infiniteversus.index.spawn.off").withStyle(ChatFormatting.RED), wrapWidth));
        }
        return lines;
    }

    /** A biome id rendered with the game's own biome name. */
    private static Component biomeName(String biome) {
        // For example, "minecraft:plains" becomes the key "biome.minecraft.plains".
        return Component.translatable("biome." + biome.replace(':', '.'));
    }

    /** A spawn category's translated wording, or the raw id. */
    private static Component when(String category) {
        return when(category, false);
    }

    /** A spawn category's translated wording. {@code brief} prefers an optional
     *  ".short" variant where the lang file provides one and falls back to the
     *  full key otherwise; the raw id is used when neither exists. */
    private static Component when(String category, boolean brief) {
        String key = "infiniteversus.index.when." + category;
        // The ".short" key is tried only when brief is set. The full key is then checked, and
        // finally the raw category id is used.
        if (brief && Language.getInstance().has(key + ".short")) {
            key = key + ".short";
        }
        return Language.getInstance().has(key)
            ? Component.translatable(key) : Component.literal(category);
    }

    /** A category's tooltip explanation, or the raw id for an unknown one. */
    private static Component category(String category) {
        String key = "infiniteversus.index.category." + category;
        return Language.getInstance().has(key)
            ? Component.translatable(key) : Component.literal(category);
    }

    /** A 0..1 share as a human percentage: "< 0.1 %" under one tenth, a whole
     *  number from 10 % up or when close to a whole number, otherwise one
     *  decimal such as "6.4 %". */
    private static String percent(float share) {
        double value = share * 100;
        // Examples: 0.0005 gives "< 0.1 %", 0.25 gives "25 %", 0.0299 (2.99, within 0.05 of 3)
        // gives "3 %", and 0.064 gives "6.4 %". Locale.ROOT keeps the decimal point a dot.
        if (value < 0.1) {
            return "< 0.1 %";
        }
        if (value >= 10 || Math.abs(value - Math.round(value)) < 0.05) {
            return String.format(Locale.ROOT, "%.0f %%", value);
        }
        return String.format(Locale.ROOT, "%.1f %%", value);
    }

    private boolean isUnlocked(FighterDefinition def) {
        return unlockedIds.contains(def.id());
    }

    /** The dex number: the fighter's 1-based position in the roster. */
    private String number(FighterDefinition def) {
        // The number depends on roster order. A definition missing from the roster shows "#000".
        return String.format(Locale.ROOT, "#%03d", roster.indexOf(def) + 1);
    }

    /** Halves an ARGB color's RGB, for the "not owned" name rendering. */
    private static int dim(int color) {
        // For example, 0xFF80C040 becomes 0xFF402020. Alpha is forced to opaque.
        int r = (int) (((color >> 16) & 0xFF) * 0.5f);
        int g = (int) (((color >> 8) & 0xFF) * 0.5f);
        int b = (int) ((color & 0xFF) * 0.5f);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Lowercases and strips diacritics, so accented names match unaccented searches. */
    private static String normalize(String text) {
        // NFD splits accented letters into a base letter and combining marks, and \p{M} removes
        // the marks, so "É" becomes "e".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    @Override
    public void onClose() {
        // A null parent closes the screen back to the game.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
