// Stand-in for Minecraft's Style: plain state for the mod's code, not the game.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

public record Style(@Nullable Integer color, Set<ChatFormatting> formats, @Nullable ClickEvent clickEvent,
                    @Nullable HoverEvent hoverEvent, @Nullable String insertion) {
    public static final Style EMPTY = new Style(null, Set.of(), null, null, null);

    public Style withColor(int rgb) {
        return new Style(rgb, formats, clickEvent, hoverEvent, insertion);
    }

    public Style withColor(ChatFormatting color) {
        return applyFormat(color);
    }

    public Style withBold(boolean bold) {
        Set<ChatFormatting> set = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (bold) {
            set.add(ChatFormatting.BOLD);
        } else {
            set.remove(ChatFormatting.BOLD);
        }
        return new Style(color, Set.copyOf(set), clickEvent, hoverEvent, insertion);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, formats, event, hoverEvent, insertion);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, formats, clickEvent, event, insertion);
    }

    public Style withInsertion(String text) {
        return new Style(color, formats, clickEvent, hoverEvent, text);
    }

    /**
     * RESET is stored like any other format here, whereas Minecraft returns the empty style when
     * RESET is applied.
     */
    Style applyFormat(ChatFormatting format) {
        if (format.getColor() != null) {
            return withColor(format.getColor());
        }
        Set<ChatFormatting> set = EnumSet.of(format);
        set.addAll(formats);
        return new Style(color, Set.copyOf(set), clickEvent, hoverEvent, insertion);
    }
}
