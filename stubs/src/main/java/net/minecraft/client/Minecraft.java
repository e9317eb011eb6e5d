// Stand-in for Minecraft's Minecraft: plain state for the mod's code, not the game.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.Music;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static @Nullable Minecraft instance;
    /** The music playing, as the music manager last chose it. */
    private @Nullable Music music;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new ItemModelResolver());
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    /** What the player looks at, as the last pick step found it. */
    public @Nullable HitResult hitResult;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public @Nullable Entity getCameraEntity() {
        return player;
    }

    /** The use key: the server's use-item-on packet for the block the pick step found. */
    public void startUseItem() {
        ServerPlayer self = player == null ? null : MinecraftServer.running().getPlayerList().getPlayer(player.getUUID());
        if (self != null && hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            self.gameMode.useItemOn(self, self.level(), self.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        }
    }

    public boolean hasShiftDown() {
        return InputConstants.isKeyDown(340) || InputConstants.isKeyDown(344);
    }

    public @Nullable Music getSituationalMusic() {
        return null;
    }

    public @Nullable Music playingMusic() {
        return music;
    }

    public void tick() {
        if (level != null) {
            level.tick();
        }
        // The server's experience packet: the local player shows the server player's level.
        ServerPlayer self = player == null ? null : MinecraftServer.running().getPlayerList().getPlayer(player.getUUID());
        // The server's respawn packet: a player who changed dimension gets a new client level and local player.
        if (self != null && level != null && self.level().dimension() != level.dimension()) {
            level = new ClientLevel(self.level().dimension(), self.level().dimensionType());
            player = new LocalPlayer(level, self.getUUID(), self.getScoreboardName());
        }
        if (self != null) {
            player.experienceLevel = self.experienceLevel;
            // The server's slot packets: the local inventory holds copies of the server player's stacks.
            for (int slot = 0; slot < self.getInventory().getContainerSize(); slot++) {
                player.getInventory().setItem(slot, self.getInventory().getItem(slot).copy());
            }
        }
        if (player != null) {
            player.sendInput();
            gameRenderer.pick(1.0F);
        }
        Screen screen = gui.screen();
        if (screen != null) {
            screen.tick();
        }
        // Blocks around the player show their particles; the player stands where the server has it.
        if (self != null && level != null) {
            BlockPos at = self.blockPosition();
            level.animateTick(at.getX(), at.getY(), at.getZ());
        }
        // The music manager: each tick it asks for the situational music and plays it.
        music = getSituationalMusic();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
