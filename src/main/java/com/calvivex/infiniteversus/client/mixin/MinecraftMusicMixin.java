/*
 * Swaps the client's situational music for the end boss track when four things hold: a local
 * player exists, they are in the infinity dimension or a dimension that Realm.of maps to a realm,
 * no screen is open, and the boss overlay asks for music. In every other case the return value is
 * left unset and the vanilla selection runs.
 */
package com.calvivex.infiniteversus.client.mixin;

import com.calvivex.infiniteversus.infinity.InfinityDimension;
import com.calvivex.infiniteversus.realm.Realm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMusicMixin {
    @Shadow
    public @Nullable LocalPlayer player;

    @Inject(method = "getSituationalMusic", at = @At("HEAD"), cancellable = true)
    private void infiniteversus$bossMusic(CallbackInfoReturnable<Music> cir) {
        // The cast through Object is needed because the mixin class is not a Minecraft subtype at
        // compile time, though at runtime this is the Minecraft instance.
        Minecraft minecraft = (Minecraft) (Object) this;
        if (this.player != null
                && (this.player.level().dimension() == InfinityDimension.LEVEL
                || Realm.of(this.player.level().dimension()) != null)
                && minecraft.gui.screen() == null
                && minecraft.gui.hud.getBossOverlay().shouldPlayMusic()) {
            // Setting the return value cancels the rest of getSituationalMusic, so no later
            // vanilla choice replaces this track.
            cir.setReturnValue(Musics.END_BOSS);
        }
    }
}
