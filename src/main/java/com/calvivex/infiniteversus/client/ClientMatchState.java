package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.network.MatchHudPayload;

import org.jspecify.annotations.Nullable;

/// Cache client du HUD de match. Un paquet « clear » efface l'état. L'horloge de
/// phase avance toute seule entre deux paquets, recalée à chaque paquet.
public final class ClientMatchState {
    private static @Nullable MatchHudPayload current;
    /// ticks client écoulés, monotones.
    private static long clientTicks;
    /// valeur de `clientTicks` au moment du dernier paquet.
    private static long receivedAt;

    private ClientMatchState() {
    }

    public static void tick() {
        clientTicks++;
    }

    public static void set(MatchHudPayload payload) {
        if (payload.isClear()) {
            current = null;
            return;
        }
        current = payload;
        // Only a real payload moves the interpolation baseline; a clear payload leaves receivedAt
        // as it was.
        receivedAt = clientTicks;
    }

    public static void clear() {
        current = null;
    }

    public static @Nullable MatchHudPayload current() {
        return current;
    }

    /// Ticks de phase estimés, interpolés jusqu'au prochain paquet.
    public static float phaseTicks(float partialTick) {
        if (current == null) {
            return 0;
        }
        // Server value plus client ticks since receipt: phaseTicks 100 received at clientTicks
        // 500, read at 520 with partialTick 0.5, gives 120.5.
        return current.phaseTicks() + (clientTicks - receivedAt) + partialTick;
    }

    /// Horloge client monotone.
    public static long clientTicks() {
        return clientTicks;
    }
}
