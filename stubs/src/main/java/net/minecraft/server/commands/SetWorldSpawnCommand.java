// Stand-in for Minecraft's SetWorldSpawnCommand: plain state for the mod's code, not the game.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelData;

public final class SetWorldSpawnCommand {
    private SetWorldSpawnCommand() {}

    /** {@code /setworldspawn <x> <y> <z>}: the level's respawn point. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Takes three required integers, while Minecraft's command reads a block position, which
        // may be relative or left out, and an optional angle.
        dispatcher.register(Commands.literal("setworldspawn").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("x", IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE))
                        .then(Commands.argument("y", IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE))
                                .then(Commands.argument("z", IntegerArgumentType.integer(Integer.MIN_VALUE, Integer.MAX_VALUE))
                                        .executes(context -> {
                                            BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(context, "x"),
                                                    IntegerArgumentType.getInteger(context, "y"),
                                                    IntegerArgumentType.getInteger(context, "z"));
                                            context.getSource().getLevel().setRespawnData(new LevelData.RespawnData(pos));
                                            context.getSource().sendSuccess(() -> Component.translatable(
                                                    "commands.setworldspawn.success", pos.getX(), pos.getY(), pos.getZ()), true);
                                            return 1;
                                        })))));
    }
}
