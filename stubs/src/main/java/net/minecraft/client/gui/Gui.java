// Stand-in for Minecraft's Gui: plain state for the mod's code, not the game.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

/**
 * setScreen inits each screen at a fixed 480 by 270, where the game sizes screens to the window.
 */
public class Gui {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 270;
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, WIDTH, HEIGHT);
        }
    }

    public GuiGraphicsExtractor extract(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(WIDTH, HEIGHT);
        // The partial tick given to HUD elements and screens is always zero here.
        DeltaTracker deltaTracker = realtime -> 0.0F;
        HudElementRegistry.elements().forEach(element -> element.extractRenderState(graphics, deltaTracker));
        Screen shown = screen;
        if (shown != null) {
            ScreenEvents.beforeExtract(shown).invoker().beforeExtract(shown, graphics, mouseX, mouseY, 0.0F);
            shown.extractRenderState(graphics, mouseX, mouseY, 0.0F);
            ScreenEvents.afterExtract(shown).invoker().afterExtract(shown, graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
