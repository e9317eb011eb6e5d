// Stand-in for the game's integrated server and client: one world, one player, for the start and the tests.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/**
 * Boots the mod (mixins and entrypoints), a server with the overworld and one level per dimension
 * file, a client and one player, as the game does; then runs commands as that player, advances
 * time and reports what the player sees.
 */
public final class Host {
    private static final DimensionType OVERWORLD_TYPE = new DimensionType(-64, 384, 0, random -> 0);

    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client = Minecraft.getInstance();
    public final ServerPlayer player;
    /** Every chat and overlay line the player was sent, in order. */
    public final List<String> chat = new ArrayList<>();

    private Host(ChunkGenerator overworld) {
        Loader.load();
        DataPacks.loadTags(Registries.BIOME);
        DataPacks.loadTags(Registries.ENTITY_TYPE);
        for (Identifier biome : DataPacks.list("worldgen/biome").keySet()) {
            biome(biome.toString());
        }
        DataPacks.loadTradeSets();
        DataPacks.loadLootTables();
        DataPacks.loadConfiguredFeatures();
        DataPacks.loadPlacedFeatures();
        server.addLevel(level(Level.OVERWORLD, OVERWORLD_TYPE, overworld));
        Map<Identifier, JsonObject> types = DataPacks.list("dimension_type");
        for (Map.Entry<Identifier, JsonObject> dimension : DataPacks.list("dimension").entrySet()) {
            JsonObject type = types.get(Identifier.parse(dimension.getValue().get("type").getAsString()));
            DimensionType dimensionType = type == null ? OVERWORLD_TYPE : new DimensionType(type.get("min_y").getAsInt(),
                    type.get("height").getAsInt(), 0, random -> 0);
            server.addLevel(level(ResourceKey.create(Registries.DIMENSION, dimension.getKey()), dimensionType,
                    generator(dimension.getValue().getAsJsonObject("generator"))));
        }
        server.start();

        ServerLevel spawn = server.overworld();
        player = new ServerPlayer(server, spawn, UUID.nameUUIDFromBytes("Player".getBytes()), "Player", 4);
        player.connection = new ServerGamePacketListenerImpl(player, packet -> {
            if (packet instanceof ClientboundSystemChatPacket message) {
                chat.add(message.content().getString());
            } else if (packet instanceof ClientboundCustomPayloadPacket custom) {
                ClientPlayNetworking.receive(custom.payload());
            }
        });
        var pos = spawn.getRespawnData().pos();
        player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD, OVERWORLD_TYPE);
        client.level = clientLevel;
        client.player = new LocalPlayer(clientLevel, player.getUUID(), player.getScoreboardName());
        server.getPlayerList().placeNewPlayer(player);
    }

    /** The standard world: a flat grass overworld. */
    public static Host start() {
        return start(flat(List.of(Blocks.STONE, Blocks.DIRT, Blocks.DIRT, Blocks.GRASS_BLOCK)));
    }

    public static Host start(ChunkGenerator overworld) {
        return new Host(overworld);
    }

    /** A flat generator of these blocks, bottom up, one block each, in plains. */
    public static ChunkGenerator flat(List<Block> blocks) {
        List<FlatLayerInfo> layers = new ArrayList<>();
        for (Block block : blocks) {
            layers.add(new FlatLayerInfo(1, block));
        }
        return new FlatLevelSource(new FlatLevelGeneratorSettings(layers, biome("minecraft:plains")));
    }

    /** Runs one command line (with or without its slash) as the player; the command's result. */
    public int command(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** Advances the server and the client by this many ticks. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** The open screen and the text it draws, one line each; empty with no screen. */
    public List<String> screen() {
        Screen screen = client.gui.screen();
        if (screen == null) {
            return List.of();
        }
        List<String> lines = new ArrayList<>();
        lines.add(screen.getClass().getSimpleName());
        lines.addAll(client.gui.extract(0, 0).texts());
        return lines;
    }

    /** Closes the world: the player leaves and the server stops. */
    public void stop() {
        server.getPlayerList().remove(player);
        server.stop();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
        client.gui.setScreen(null);
    }

    private ServerLevel level(ResourceKey<Level> key, DimensionType type, ChunkGenerator generator) {
        return new ServerLevel(server, key, type, new ServerChunkCache(generator, new RandomState(0L)));
    }

    private static ChunkGenerator generator(JsonObject generator) {
        if (generator.get("type").getAsString().equals("minecraft:flat")) {
            JsonObject settings = generator.getAsJsonObject("settings");
            List<FlatLayerInfo> layers = new ArrayList<>();
            for (JsonElement layer : settings.getAsJsonArray("layers")) {
                JsonObject info = layer.getAsJsonObject();
                layers.add(new FlatLayerInfo(info.get("height").getAsInt(),
                        BuiltInRegistries.BLOCK.getValue(Identifier.parse(info.get("block").getAsString()))));
            }
            return new FlatLevelSource(new FlatLevelGeneratorSettings(layers, biome(settings.get("biome").getAsString())));
        }
        JsonObject source = generator.getAsJsonObject("biome_source");
        String biome = source.has("biome") ? source.get("biome").getAsString()
                : source.getAsJsonArray("biomes").get(0).getAsJsonObject().get("biome").getAsString();
        return new ChunkGenerator(new FixedBiomeSource(biome(biome)));
    }

    private static Registry<Biome> biomes() {
        return BuiltInRegistries.ACCESS.lookupOrThrow(Registries.BIOME);
    }

    /** The biome of this id, registered at once if no data pack has registered it yet. */
    public static Holder<Biome> biome(String id) {
        Identifier key = Identifier.parse(id);
        return biomes().get(key).orElseGet(() -> biomes().wrapAsHolder(
                Registry.register(biomes(), key, new Biome(new EnvironmentAttributeMap(Map.of())))));
    }

    /** Another player joins as the first did: same spawn and client, no operator rights. */
    public ServerPlayer join(String name) {
        ServerLevel spawn = server.overworld();
        ServerPlayer other = new ServerPlayer(server, spawn, UUID.nameUUIDFromBytes(name.getBytes()), name, 0);
        other.connection = new ServerGamePacketListenerImpl(other, player.connection::send);
        var pos = spawn.getRespawnData().pos();
        other.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        server.getPlayerList().placeNewPlayer(other);
        return other;
    }
}
