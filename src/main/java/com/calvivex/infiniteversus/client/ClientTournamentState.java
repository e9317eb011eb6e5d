package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.client.screen.TournamentScreen;
import com.calvivex.infiniteversus.network.TournamentPayload;

import net.minecraft.client.Minecraft;

import org.jspecify.annotations.Nullable;

/// État client des tournois. Maintient le paquet le plus récent pour l'UI, et
/// gère l'ouverture différée de l'écran : elle est retentée à chaque tick tant
/// que le joueur n'est pas là ou qu'un autre écran est ouvert.
public final class ClientTournamentState {
    /// Ticks pendant lesquels une ouverture est retentée après réception du paquet
    /// (~10 s).
    private static final int OPEN_DELAY_MAX = 200;

    private static @Nullable TournamentPayload current;
    private static int pendingOpenTicks;

    private ClientTournamentState() {
    }

    public static void set(TournamentPayload payload, Minecraft minecraft) {
        if (payload.isClear()) {
            current = null;
            // A clear payload closes only a tournament screen; any other open screen stays.
            if (minecraft.gui.screen() instanceof TournamentScreen) {
                minecraft.gui.setScreen(null);
            }
            return;
        }
        current = payload;
        if (payload.open()) {
            pendingOpenTicks = OPEN_DELAY_MAX;
            // Try immediately; the tick handler retries afterwards.
            tick(minecraft);
        }
    }

    public static void tick(Minecraft minecraft) {
        if (pendingOpenTicks <= 0) {
            return;
        }
        // Decrementing before the check caps attempts at OPEN_DELAY_MAX, this first call included.
        pendingOpenTicks--;
        if (current != null && minecraft.player != null
                && (minecraft.gui.screen() == null || minecraft.gui.screen() instanceof TournamentScreen)) {
            // An open TournamentScreen is replaced to show the new payload; any other screen
            // defers the open.
            minecraft.gui.setScreen(new TournamentScreen());
            pendingOpenTicks = 0;
        }
    }

    public static @Nullable TournamentPayload current() {
        return current;
    }

    public static void clear() {
        current = null;
        pendingOpenTicks = 0;
    }

    /// Nombre de matchs décidés qu'un participant a perdus.
    public static int losses(TournamentPayload payload, int entrant) {
        int losses = 0;
        for (TournamentPayload.NodeInfo node : payload.nodes()) {
            // Counts only decided nodes (winner >= 0) that the entrant played and someone else
            // won.
            if (node.winner() >= 0 && (node.a() == entrant || node.b() == entrant) && node.winner() != entrant) {
                losses++;
            }
        }
        return losses;
    }
}
