// Stand-in for Minecraft's Component: plain state for the mod's code, not the game.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;
import org.jspecify.annotations.Nullable;

public interface Component extends Message {

    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        return this::getString;
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(() -> text);
    }

    /**
     * Gives the name itself as text, unlike Minecraft, which shows the key bound to that name on
     * the client.
     */
    static MutableComponent keybind(String name) {
        return literal(name);
    }

    static MutableComponent translatable(String key, Object... args) {
        return translatableWithFallback(key, null, args);
    }

    static MutableComponent translatableEscape(String key, Object... args) {
        return translatable(key, args);
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        Object[] copy = args.clone();
        return new MutableComponent(() -> format(Language.getInstance().getOrDefault(key, fallback != null ? fallback : key), copy));
    }

    private static String format(String pattern, Object[] args) {
        Matcher m = Pattern.compile("%(?:(\\d+)\\$)?([sd%])").matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An out-of-range argument index becomes empty text here, whereas Minecraft shows
                // the whole translated string unformatted when formatting fails.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                replacement = arg instanceof Component c ? c.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        return m.appendTail(out).toString();
    }
}
