// Stand-in for Minecraft's EditBox: plain state for the mod's code, not the game.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private @Nullable Component hint;
    private @Nullable Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        String next = value.length() > maxLength ? value.substring(0, maxLength) : value;
        // The responder fires only on a change here; the game's setValue calls it on every
        // accepted value and also moves the cursor to the end.
        if (!next.equals(this.value)) {
            this.value = next;
            if (responder != null) {
                responder.accept(next);
            }
        }
    }

    public void setResponder(@Nullable Consumer<String> responder) {
        this.responder = responder;
    }

    public void setHint(@Nullable Component hint) {
        this.hint = hint;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        if (!value.isEmpty()) {
            graphics.text(font, value, x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
        } else if (hint != null) {
            graphics.text(font, hint, x + 4, y + (height - 8) / 2, 0xFF707070, true);
        }
    }
}
