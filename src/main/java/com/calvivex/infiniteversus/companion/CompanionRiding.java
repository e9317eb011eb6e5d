package com.calvivex.infiniteversus.companion;

import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;

/**
 * Les entrées d'un joueur qui monte un compagnon : côté serveur, la dernière saisie reçue du client ; ailleurs, celle que
 * fournit {@link #clientInput}.
 */
public final class CompanionRiding {

    /** Remplacé côté client ; par défaut, aucune entrée. */
    public static Function<Player, Input> clientInput = player -> Input.EMPTY;

    private CompanionRiding() {
    }

    /**
     * A server player gives the last input its client sent. Any other player goes through
     * clientInput, empty until replaced.
     */
    public static Input input(final Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            return serverPlayer.getLastClientInput();
        }
        return clientInput.apply(player);
    }
}
