// Stand-in for brigadier's ArgumentCommandNode: a small working replacement, called members only.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.function.Predicate;
import org.jspecify.annotations.Nullable;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    private final @Nullable SuggestionProvider<S> suggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, @Nullable SuggestionProvider<S> suggestions,
                               @Nullable Command<S> command, Predicate<S> requirement, @Nullable CommandNode<S> redirect) {
        super(name, command, requirement, redirect);
        this.type = type;
        this.suggestions = suggestions;
    }

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        return type.parse(reader);
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        // With no provider, brigadier falls back to the argument type's own suggestions; this stub
        // suggests nothing.
        if (suggestions != null) suggestions.getSuggestions(context, builder);
    }
}
