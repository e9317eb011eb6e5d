// Stand-in for brigadier's CommandNode: a small working replacement, called members only.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import org.jspecify.annotations.Nullable;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final @Nullable Command<S> command;
    private final Predicate<S> requirement;
    private final @Nullable CommandNode<S> redirect;

    protected CommandNode(String name, @Nullable Command<S> command, Predicate<S> requirement,
                          @Nullable CommandNode<S> redirect) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
        this.redirect = redirect;
    }

    public String getName() {
        return name;
    }

    public @Nullable Command<S> getCommand() {
        return command;
    }

    public @Nullable CommandNode<S> getRedirect() {
        return redirect;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public @Nullable CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> node) {
        // Brigadier merges a node with the same name into the existing child and keeps that
        // child's subtree; this stub replaces the child outright.
        children.put(node.getName(), node);
    }

    /** Reads this node's token: null for a literal, the parsed value for an argument. */
    public abstract @Nullable Object parse(StringReader reader) throws CommandSyntaxException;

    public abstract void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;
}
