/*
 * Debug inspector for a single VersusMonster. It draws the monster spinning slowly alongside its
 * name, id, rarity, base stats and, when it is a fighter, its ability text, and it offers buttons
 * to copy the id or name and to jump to the mob index. The id, name and fighter definition are
 * looked up once in the constructor. init and extractRenderState each compute the same centred
 * panel position, so a change to the panel layout has to be made in both places.
 */
package com.calvivex.infiniteversus.client.screen;

import com.calvivex.infiniteversus.client.render.GuiEntityDrawing;
import com.calvivex.infiniteversus.debug.DebugGallery;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.network.RequestMobIndexPayload;

import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.jspecify.annotations.Nullable;

/**
 * Details about a single mob: its name, id and stats, and for fighters their rarity and ability.
 * The game keeps running behind this screen.
 */
public class DebugMobScreen extends Screen {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 190;
    private static final int MODEL_WIDTH = 100;

    private final VersusMonster mob;
    private final String id;
    private final String name;
    /**
     * Null when DebugGallery has no fighter for this mob type; this shows the "other" label, uses
     * a grey accent and disables the index button.
     */
    private final @Nullable FighterDefinition definition;
    private @Nullable Component copied;
    /**
     * Time of the last copy from Util.getMillis, which controls how long the confirmation stays
     * visible.
     */
    private long copiedAt;

    public DebugMobScreen(VersusMonster mob) {
        super(Component.translatable("infiniteversus.debug.title"));
        this.mob = mob;
        this.id = DebugGallery.id(mob.getType());
        this.name = mob.getType().getDescription().getString();
        this.definition = DebugGallery.fighter(mob.getType());
    }

    public String mobId() {
        return this.id;
    }

    public String mobName() {
        return this.name;
    }

    @Override
    protected void init() {
        int x0 = (this.width - PANEL_WIDTH) / 2;
        int y0 = (this.height - PANEL_HEIGHT) / 2;
        int x = x0 + MODEL_WIDTH + 16;
        // Two buttons share the text column with a 4px gap: (360 - 100 - 16 - 8 - 4) / 2 = 116
        // each. Two rows of them, starting 46px above the bottom, end 6px above the panel edge.
        int buttonWidth = (PANEL_WIDTH - MODEL_WIDTH - 16 - 8 - 4) / 2;
        int y = y0 + PANEL_HEIGHT - 46;

        this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.debug.copy_id"),
                button -> this.copy(this.id)).bounds(x, y, buttonWidth, 18).build());
        this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.debug.copy_name"),
                button -> this.copy(this.name)).bounds(x + buttonWidth + 4, y, buttonWidth, 18).build());

        Button index = this.addRenderableWidget(Button.builder(Component.translatable("infiniteversus.debug.index"), button -> {
            // Marks the fighter to open before asking the server for the index, so that the index
            // screen can select it when it arrives.
            MobIndexScreen.preselect(this.definition != null ? this.definition.id() : null);
            ClientPlayNetworking.send(RequestMobIndexPayload.INSTANCE);
        }).bounds(x, y + 22, buttonWidth, 18).build());
        index.active = this.definition != null;

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(x + buttonWidth + 4, y + 22, buttonWidth, 18).build());
    }

    /** Copy to the clipboard and briefly show what was copied. */
    public void copy(String text) {
        Minecraft.getInstance().keyboardHandler.setClipboard(text);
        // Shown for 2.5 seconds by extractRenderState, and replaced on every copy.
        this.copied = Component.translatable("infiniteversus.debug.copied", text);
        this.copiedAt = Util.getMillis();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x0 = (this.width - PANEL_WIDTH) / 2;
        int y0 = (this.height - PANEL_HEIGHT) / 2;
        int x1 = x0 + PANEL_WIDTH;
        int y1 = y0 + PANEL_HEIGHT;
        // Accent colour for the top strip, model underline and name: the rarity colour at full
        // alpha, or grey for mobs that are not fighters.
        int rarityColor = this.definition != null
                ? 0xFF000000 | this.definition.rarity().textColor() & 0x00FFFFFF
                : 0xFFAAAAAA;

        graphics.fill(x0, y0, x1, y1, 0xE0101014);
        graphics.fill(x0, y0, x1, y0 + 2, rarityColor);

        // The mob itself, spinning slowly.
        graphics.fill(x0 + 8, y0 + 10, x0 + 8 + MODEL_WIDTH, y1 - 10, 0xFF18181E);
        graphics.fill(x0 + 8, y1 - 12, x0 + 8 + MODEL_WIDTH, y1 - 10, rarityColor);
        GuiEntityDrawing.draw(graphics, this.mob, x0 + 12, y0 + 14, x0 + 4 + MODEL_WIDTH, y1 - 16,
                Util.getMillis() % 14400L * 0.025F);

        int x = x0 + MODEL_WIDTH + 16;
        int right = x1 - 8;
        int y = y0 + 10;

        graphics.text(this.font, Component.literal(this.name).withStyle(ChatFormatting.BOLD), x, y, rarityColor, true);
        y += 11;
        graphics.text(this.font, Component.literal(this.id).withStyle(ChatFormatting.GRAY), x, y, 0xFFFFFFFF, true);
        y += 11;
        graphics.text(this.font, this.definition != null
                        ? this.definition.rarity().displayName()
                        : Component.translatable("infiniteversus.debug.other"),
                x, y, 0xFFFFFFFF, true);
        y += 14;

        graphics.text(this.font, Component.translatable("infiniteversus.debug.stats",
                        format(this.mob.getMaxHealth()),
                        format((float) this.mob.getAttributeValue(Attributes.ATTACK_DAMAGE)),
                        format((float) this.mob.getAttributeValue(Attributes.ARMOR)),
                        format((float) this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * 20.0F)),
                x, y, 0xFFDDDDDD, true);
        y += 13;

        if (this.definition != null) {
            for (FormattedCharSequence line : this.font.split(
                    Component.translatable("infiniteversus.fighter." + this.definition.id() + ".ability").withStyle(ChatFormatting.GRAY),
                    right - x)) {
                // Ability text stops above y1 - 58, the row used by the copy confirmation and just
                // above the buttons.
                if (y + this.font.lineHeight > y1 - 58) break;
                graphics.text(this.font, line, x, y, 0xFFFFFFFF, false);
                y += 10;
            }
        }

        if (this.copied != null && Util.getMillis() - this.copiedAt < 2500L) {
            graphics.text(this.font, this.copied.copy().withStyle(ChatFormatting.GREEN), x, y1 - 58, 0xFFFFFFFF, true);
        }

        // Called after the panel is drawn so that the buttons appear on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private static String format(float value) {
        // Whole values drop the decimal (20.0 gives "20"), and other values get one place (3.25
        // gives "3.3"). Locale.ROOT keeps '.' as the decimal separator in every locale.
        return value == Math.round(value) ? Integer.toString(Math.round(value)) : String.format(Locale.ROOT, "%.1f", value);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
