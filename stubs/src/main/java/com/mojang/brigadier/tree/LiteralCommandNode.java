// Stand-in for brigadier's LiteralCommandNode: a small working replacement, called members only.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.function.Predicate;
import org.jspecify.annotations.Nullable;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, @Nullable Command<S> command, Predicate<S> requirement,
                              @Nullable CommandNode<S> redirect) {
        super(literal, command, requirement, redirect);
    }

    @Override
    public @Nullable Object parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Brigadier matches the literal's characters directly, then wants a space or the end, not
        // an unquoted word.
        if (!reader.readUnquotedString().equals(getName())) {
            reader.setCursor(start);
            throw new CommandSyntaxException(() -> "Expected '" + getName() + "'");
        }
        return null;
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Brigadier compares lowercased text here; this prefix check is case-sensitive.
        if (getName().startsWith(builder.getRemaining())) builder.suggest(getName());
    }
}
