// Stand-in for brigadier's ArgumentBuilder: a small working replacement, called members only.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.jspecify.annotations.Nullable;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    protected @Nullable Command<S> command;
    protected Predicate<S> requirement = source -> true;
    protected @Nullable CommandNode<S> target;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * Accepts children even after redirect; brigadier throws IllegalStateException when one
     * builder uses both then and redirect.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public T redirect(CommandNode<S> target) {
        this.target = target;
        return self();
    }

    public abstract CommandNode<S> build();

    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (ArgumentBuilder<S, ?> argument : arguments) node.addChild(argument.build());
        return node;
    }
}
