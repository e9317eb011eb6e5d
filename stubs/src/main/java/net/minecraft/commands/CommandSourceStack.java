// Stand-in for Minecraft's CommandSourceStack: plain state for the mod's code, not the game.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");
    private final MinecraftServer server;
    private final Vec3 position;
    private final @Nullable ServerPlayer player;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Vec3 position, @Nullable ServerPlayer player, int permission) {
        this(server, position, player, permission, false);
    }

    private CommandSourceStack(MinecraftServer server, Vec3 position, @Nullable ServerPlayer player, int permission,
                               boolean silent) {
        this.server = server;
        this.position = position;
        this.player = player;
        this.permission = permission;
        this.silent = silent;
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, position, player, permission, true);
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * The level comes from the player or else the overworld; the game keeps its own level field.
     */
    public ServerLevel getLevel() {
        return player != null ? player.level() : server.overworld();
    }

    public Vec3 getPosition() {
        return position;
    }

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException(() -> "A player is required to run this command here");
        return player;
    }

    boolean hasPermission(int level) {
        return permission >= level;
    }

    /**
     * broadcastToOps is ignored here; the game also echoes the message to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (!silent) send(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) send(message.copy().withStyle(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player != null) player.sendSystemMessage(message);
        else LOGGER.info(message.getString());
    }
}
