// Stand-in for Minecraft's SummonCommand: plain state for the mod's code, not the game.
package net.minecraft.server.commands;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JsonOps;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.Nullable;

public final class SummonCommand {
    private SummonCommand() {}

    /** {@code /summon <entity> <x> <y> <z> [{...}]}: creates the entity through its type, places and adds it. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Coordinates here are plain doubles and all three must be given, unlike the game's
        // /summon, which accepts relative and local positions and uses the source's position when
        // none is given.
        dispatcher.register(Commands.literal("summon").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.argument("entity", StringArgumentType.word())
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(context -> spawn(context, null))
                                                .then(Commands.argument("nbt", StringArgumentType.greedyString())
                                                        .executes(context -> spawn(context, JsonParser.parseString(
                                                                StringArgumentType.getString(context, "nbt")).getAsJsonObject()))))))));
    }

    private static int spawn(CommandContext<CommandSourceStack> context, @Nullable JsonObject nbt) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        Identifier id = Identifier.tryParse(StringArgumentType.getString(context, "entity"));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getValue(id);
        Entity entity = type == null ? null : type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) throw new CommandSyntaxException(Component.translatable("commands.summon.failed"));
        entity.snapTo(DoubleArgumentType.getDouble(context, "x"), DoubleArgumentType.getDouble(context, "y"),
                DoubleArgumentType.getDouble(context, "z"));
        // The tail is read as lenient JSON; of a text display's tags only billboard and text are kept.
        if (nbt != null && entity instanceof Display.TextDisplay display) {
            if (nbt.has("billboard")) {
                display.setBillboardConstraints(Display.BillboardConstraints.valueOf(
                        nbt.get("billboard").getAsString().toUpperCase(Locale.ROOT)));
            }
            if (nbt.has("text")) {
                display.setText(ComponentSerialization.CODEC.parse(
                        level.registryAccess().createSerializationContext(JsonOps.INSTANCE), nbt.get("text")).getOrThrow());
            }
        }
        // The result of addFreshEntity is ignored here, whereas the game fails the command with a
        // duplicate UUID error when the entity cannot be added.
        level.addFreshEntity(entity);
        source.sendSuccess(() -> Component.translatable("commands.summon.success", entity.getDisplayName()), true);
        return 1;
    }
}
