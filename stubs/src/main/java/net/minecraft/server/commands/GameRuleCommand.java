// Stand-in for Minecraft's GameRuleCommand: plain state for the mod's code, not the game.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRule;

public final class GameRuleCommand {
    private GameRuleCommand() {}

    /** {@code /gamerule <rule> [value]}: a game master reads or writes any registered rule, by its id. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("gamerule")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (Map.Entry<ResourceKey<GameRule<?>>, GameRule<?>> entry : BuiltInRegistries.GAME_RULE.entrySet()) {
            Identifier id = entry.getKey().identifier();
            // vanilla rules go by their bare name, the mods' by their full id
            root.then(rule(id.getNamespace().equals("minecraft") ? id.getPath() : id.toString(), entry.getValue()));
        }
        dispatcher.register(root);
    }

    private static <T> LiteralArgumentBuilder<CommandSourceStack> rule(String name, GameRule<T> rule) {
        return Commands.literal(name)
                .executes(context -> report(context.getSource(), "commands.gamerule.query", name,
                        context.getSource().getServer().getGameRules().get(rule)))
                .then(Commands.argument("value", rule.argument()).executes(context -> {
                    @SuppressWarnings("unchecked")
                    T value = (T) context.getArgument("value", Object.class);
                    MinecraftServer server = context.getSource().getServer();
                    server.getGameRules().set(rule, value, server);
                    return report(context.getSource(), "commands.gamerule.set", name, value);
                }));
    }

    private static int report(CommandSourceStack source, String key, String name, Object value) {
        // Here a query and a set both broadcast their result to admins (true), whereas Minecraft's
        // own command broadcasts only a set and sends a query with false.
        source.sendSuccess(() -> Component.translatable(key, name, String.valueOf(value)), true);
        return value instanceof Integer number ? number : Boolean.TRUE.equals(value) ? 1 : 0;
    }
}
