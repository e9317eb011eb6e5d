// Stand-in for Minecraft's MutableComponent: plain state for the mod's code, not the game.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/**
 * No equals is overridden here, so components compare by identity, unlike Minecraft, where equal
 * contents, style and siblings make equal components.
 */
public final class MutableComponent implements Component {
    private final Supplier<String> contents;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(Supplier<String> contents) {
        this(contents, Style.EMPTY, new ArrayList<>());
    }

    private MutableComponent(Supplier<String> contents, Style style, List<Component> siblings) {
        this.contents = contents;
        this.style = style;
        this.siblings = siblings;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(contents, style, new ArrayList<>(siblings));
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.get());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    /**
     * Gives plain text, not Minecraft's debug form that lists contents, style and siblings.
     */
    @Override
    public String toString() {
        return getString();
    }
}
