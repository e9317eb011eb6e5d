// Stand-in for Minecraft's WeatherCommand: plain state for the mod's code, not the game.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class WeatherCommand {
    private WeatherCommand() {}

    /** {@code /weather clear}: the stand-in's levels keep no rain or thunder, so their sky is always clear. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("weather").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("clear").executes(context -> {
                    context.getSource().sendSuccess(() -> Component.translatable("commands.weather.set.clear"), true);
                    return 1;
                })));
    }
}
