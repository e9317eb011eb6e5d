// Stand-in for brigadier's CommandDispatcher: a small working replacement, called members only.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.jspecify.annotations.Nullable;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(new StringReader(input), root, source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(StringReader reader, CommandNode<S> node, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String rest = reader.getRemaining();
        CommandSyntaxException failure = new CommandSyntaxException(
                () -> node == root ? "Unknown command: " + rest : "Incorrect argument for command: " + rest);
        // Takes the first candidate whose branch parses through to the end of input, while
        // brigadier parses every candidate and keeps the best result, preferring one without
        // errors.
        for (CommandNode<S> child : candidates(reader, node, source)) {
            Map<String, Object> parsed = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (value != null) parsed.put(child.getName(), value);
                Command<S> command = child.getCommand();
                if (reader.canRead()) {
                    // Skips the next character without checking that it is a space; brigadier
                    // throws its expected-argument-separator error when it is not.
                    reader.skip();
                    command = parse(reader, child.getRedirect() == null ? child : child.getRedirect(), source, parsed);
                } else if (command == null) {
                    throw new CommandSyntaxException(() -> "Unknown or incomplete command");
                }
                arguments.putAll(parsed);
                return command;
            } catch (CommandSyntaxException e) {
                failure = e;
                reader.setCursor(start);
            }
        }
        throw failure;
    }

    private List<CommandNode<S>> candidates(StringReader reader, CommandNode<S> node, S source) {
        CommandNode<S> literal = node.getChild(reader.getRemaining().split(" ", -1)[0]);
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) return List.of(literal);
        return node.getChildren().stream()
                .filter(child -> child instanceof ArgumentCommandNode && child.canUse(source)).toList();
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.getRemaining().indexOf(' ') >= 0) {
            CommandNode<S> next = step(reader, node, source, arguments);
            if (next == null) return CompletableFuture.completedFuture(new Suggestions(List.of()));
            node = next.getRedirect() == null ? next : next.getRedirect();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, reader.getCursor());
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : node.getChildren()) {
            try {
                if (child.canUse(source)) child.listSuggestions(context, builder);
            } catch (CommandSyntaxException ignored) {
                // a provider that fails adds nothing
            }
        }
        return builder.buildFuture();
    }

    private @Nullable CommandNode<S> step(StringReader reader, CommandNode<S> node, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        for (CommandNode<S> child : candidates(reader, node, source)) {
            try {
                Object value = child.parse(reader);
                if (value != null) arguments.put(child.getName(), value);
                reader.skip();
                return child;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
            }
        }
        return null;
    }
}
