package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.client.screen.RelicWheelScreen;
import com.calvivex.infiniteversus.item.relic.RelicHolsterItem;
import com.calvivex.infiniteversus.item.relic.RelicHolsters;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Registers the relic wheel key (unbound by default) and opens the wheel on press when a holster is carried. */
public final class RelicWheelKey {

    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(InfiniteVersus.id("main"));

    /** Activation key, an unbound keyboard key by default. */
    public static final KeyMapping KEY = new KeyMapping(
            "key.infiniteversus.relic_wheel", InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), CATEGORY);

    private RelicWheelKey() {
    }

    public static void register() {
        KeyMappingHelper.registerKeyMapping(KEY);
        ClientTickEvents.END_CLIENT_TICK.register(RelicWheelKey::tick);
        // The holster tooltip reads the binding when it is shown, so a rebind shows up at once.
        RelicHolsterItem.keyHint = () -> KEY.isUnbound()
                ? Component.translatable("item.infiniteversus.relic_holster.unbound")
                : Component.translatable("item.infiniteversus.relic_holster.key", KEY.getTranslatedKeyMessage());
    }

    /**
     * Runs each client tick and drains every queued press, so presses never carry over to a later
     * tick.
     */
    private static void tick(Minecraft client) {
        while (KEY.consumeClick()) {
            // A press with no player or with a screen already open is discarded, not kept for
            // later.
            if (client.player == null || client.gui.screen() != null) continue;
            if (RelicHolsters.findHolster(client.player) == null) {
                client.player.sendOverlayMessage(
                        Component.translatable("infiniteversus.relic_holster.no_holster").withStyle(ChatFormatting.RED));
                continue;
            }
            client.gui.setScreen(new RelicWheelScreen());
        }
    }

    /** True while the keyboard activation key is physically held; false for unbound keys and mouse-button bindings. */
    public static boolean keyboardHeld() {
        var key = KeyMappingHelper.getBoundKeyOf(KEY);
        // An unbound key still has keyboard type but the UNKNOWN value, so that value is ruled out
        // before asking whether it is down.
        return key.getType() == InputConstants.Type.KEYBOARD
                && key.getValue() != InputConstants.UNKNOWN.getValue()
                && InputConstants.isKeyDown(key.getValue());
    }

    /** True when the binding is a mouse button. */
    public static boolean isMouseButton() {
        return KeyMappingHelper.getBoundKeyOf(KEY).getType() == InputConstants.Type.MOUSE;
    }
}
