// Stand-in for Fabric's ScreenEvents: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(AfterInit.class, listeners -> (client, screen, width, height) -> {
        for (AfterInit listener : listeners) {
            listener.afterInit(client, screen, width, height);
        }
    });
    private static final Map<Screen, Event<BeforeExtract>> BEFORE = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterExtract>> AFTER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    /**
     * A null screen gets its own event here, because a WeakHashMap accepts a null key, unlike
     * Fabric, which rejects a null screen.
     */
    public static Event<BeforeExtract> beforeExtract(Screen screen) {
        return BEFORE.computeIfAbsent(screen, s -> new Event<>(BeforeExtract.class, listeners -> (shown, graphics, mouseX, mouseY, tickDelta) -> {
            for (BeforeExtract listener : listeners) {
                listener.beforeExtract(shown, graphics, mouseX, mouseY, tickDelta);
            }
        }));
    }

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER.computeIfAbsent(screen, s -> new Event<>(AfterExtract.class, listeners -> (shown, graphics, mouseX, mouseY, tickDelta) -> {
            for (AfterExtract listener : listeners) {
                listener.afterExtract(shown, graphics, mouseX, mouseY, tickDelta);
            }
        }));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface BeforeExtract {
        void beforeExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}
