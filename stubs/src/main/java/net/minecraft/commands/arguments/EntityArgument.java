// Stand-in for Minecraft's EntityArgument: plain state for the mod's code, not the game.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        String error = token.isEmpty() ? "Expected a player name or selector"
                : token.startsWith("@") && !List.of("@s", "@p", "@a").contains(token) ? "Unknown selector " + token
                : single && token.equals("@a") ? "Only one player is allowed, but the selector allows more than one"
                : null;
        if (error == null) return token;
        reader.setCursor(start);
        throw new CommandSyntaxException(() -> error);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return getPlayers(context, name).iterator().next();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = switch (selector) {
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@a" -> List.copyOf(players);
            case "@p" -> players.stream()
                    .min(Comparator.comparingDouble(player -> player.distanceToSqr(source.getPosition()))).stream().toList();
            default -> players.stream().filter(player -> player.getScoreboardName().equalsIgnoreCase(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException(() -> "No player was found");
        return found;
    }
}
