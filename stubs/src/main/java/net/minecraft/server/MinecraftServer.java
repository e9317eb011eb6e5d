// Stand-in for Minecraft's MinecraftServer: plain state for the mod's code, not the game.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class MinecraftServer implements Executor {
    private static @Nullable MinecraftServer running;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final ResourceManager resourceManager = new ResourceManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager(resourceManager);
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private @Nullable Commands commands;
    private int tickCount;

    public static MinecraftServer running() {
        if (running == null) {
            throw new IllegalStateException("No server is running");
        }
        return running;
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public void start() {
        running = this;
        commands = new Commands(Commands.CommandSelection.INTEGRATED, registryAccess());
        BiomeModifications.apply(registryAccess().lookupOrThrow(Registries.BIOME));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tickServer() {
        tickCount++;
        // Every queued task runs at the start of the tick with no time limit, while Minecraft runs
        // queued tasks between ticks as time allows.
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick(() -> true);
            ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (var player : List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        if (running == this) {
            running = null;
        }
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    /**
     * Always NORMAL, while Minecraft reads the difficulty from the world's saved data.
     */
    public Difficulty getDifficulty() {
        return Difficulty.NORMAL;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public Commands getCommands() {
        if (commands == null) {
            throw new IllegalStateException("Server not started");
        }
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        BlockPos spawn = overworld().getRespawnData().pos();
        return new CommandSourceStack(this, new Vec3(spawn.getX(), spawn.getY(), spawn.getZ()), null, 4);
    }

    /**
     * Always the built-in registries, while Minecraft's server returns its own registry access,
     * which also holds the registries loaded for the world.
     */
    public RegistryAccess registryAccess() {
        return BuiltInRegistries.ACCESS;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ReloadableServerRegistries.Holder reloadableRegistries() {
        return reloadableRegistries;
    }
}
