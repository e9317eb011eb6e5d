// Stand-in for Minecraft's ServerPlayer: plain state for the mod's code, not the game.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public @Nullable ServerGamePacketListenerImpl connection;
    private GameType gameType = GameType.SURVIVAL;
    private Input lastClientInput = Input.EMPTY;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name, int permissionLevel) {
        super(level, uuid, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public GameType gameMode() {
        return gameType;
    }

    public boolean setGameMode(GameType gameType) {
        if (this.gameType == gameType) return false;
        this.gameType = gameType;
        getAbilities().mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        getAbilities().invulnerable = getAbilities().mayfly;
        getAbilities().flying = gameType == GameType.SPECTATOR || getAbilities().flying && getAbilities().mayfly;
        onUpdateAbilities();
        return true;
    }

    public Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(Input input) {
        lastClientInput = input;
        zza = input.forward() == input.backward() ? 0.0F : input.forward() ? 1.0F : -1.0F;
        xxa = input.left() == input.right() ? 0.0F : input.left() ? 1.0F : -1.0F;
    }

    @Override
    public boolean isShiftKeyDown() {
        return lastClientInput.shift();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, position(), this, permissionLevel);
    }

    public int permissionLevel() {
        return permissionLevel;
    }

    /** Plays the sound at this player for this player alone. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source,
                getX(), getY(), getZ(), volume, pitch, getRandom().nextLong()));
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) connection.send(new ClientboundSystemChatPacket(message, overlay));
    }

    @Override
    public void sendOverlayMessage(Component message) {
        sendSystemMessage(message, true);
    }

    /**
     * Only the server-side menu is set here, while the game also closes any open container and
     * sends the client a packet to open the screen.
     */
    public OptionalInt openMenu(@Nullable SimpleMenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        return OptionalInt.of(containerCounter);
    }

    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory,
            TeleportTransition.PostTeleportTransition postTransition) {
        // The player's own respawn point, such as a bed or anchor, is not consulted, so this
        // always gives the overworld's respawn position.
        ServerLevel overworld = server.overworld();
        return new TeleportTransition(overworld, Vec3.atBottomCenterOf(overworld.getRespawnData().pos()), Vec3.ZERO,
                0.0F, 0.0F, postTransition);
    }

    @Override
    public ServerPlayer teleport(TeleportTransition transition) {
        // Leaving a level: the entities there stop being seen by this player, as the game's tracker tells them.
        if (transition.newLevel() != level()) level().getAllEntities().forEach(entity -> entity.stopSeenByPlayer(this));
        super.teleport(transition);
        return this;
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot,
            float xRot, boolean resetCamera) {
        teleport(new TeleportTransition(level, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot, relatives,
                TeleportTransition.DO_NOTHING));
        return true;
    }

    public void restoreFrom(ServerPlayer old, boolean alive) {
        // When the player died, the inventory and levels are never carried over here, whereas the
        // game keeps them when the keepInventory rule is on.
        if (alive) {
            for (int slot = 0; slot < getInventory().getContainerSize(); slot++) {
                getInventory().setItem(slot, old.getInventory().getItem(slot));
            }
            experienceLevel = old.experienceLevel;
        }
        setGameMode(old.gameMode());
        old.copyAttachmentsTo(this, alive);
    }
}
