// Stand-in for Minecraft's KeyMapping: plain state for the mod's code, not the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private InputConstants.Key key;
    private int clickCount;

    /**
     * The name and category are ignored here; the game's class keeps both.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.key = new InputConstants.Key(type, keyCode);
    }

    public static void set(InputConstants.Key key, boolean down) {
        if (key.getType() == InputConstants.Type.KEYBOARD) {
            InputConstants.setKeyDown(key.getValue(), down);
        }
        // Here a press adds a click to every mapping bound to that key, where the game counts
        // clicks in a separate click call.
        if (down) {
            for (KeyMapping mapping : KeyMappingHelper.keyMappings()) {
                if (mapping.key.getType() == key.getType() && mapping.key.getValue() == key.getValue()) {
                    mapping.clickCount++;
                }
            }
        }
    }

    public InputConstants.Key key() {
        return key;
    }

    /** Binds another key, as the controls screen does. */
    public void setKey(InputConstants.Key key) {
        this.key = key;
    }

    public boolean isUnbound() {
        return key.getValue() == InputConstants.UNKNOWN.getValue();
    }

    /**
     * Builds key.keyboard. or key.mouse. followed by the numeric code, where the game uses the
     * key's named translation such as key.keyboard.a.
     */
    public Component getTranslatedKeyMessage() {
        return Component.translatable("key." + key.getType().name().toLowerCase(Locale.ROOT) + "." + key.getValue());
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return key.getType() == InputConstants.Type.KEYBOARD && !isUnbound() && event.key() == key.getValue();
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return key.getType() == InputConstants.Type.MOUSE && event.button() == key.getValue();
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
