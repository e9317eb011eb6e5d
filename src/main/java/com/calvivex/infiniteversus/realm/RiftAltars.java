package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.network.RiftAltarPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.phys.Vec3;

/**
 * lógica dos rift altars: desbloqueio dos realms e ações do GUI.
 */
public final class RiftAltars {

    /** alcance do GUI. */
    private static final double REACH = 8.0d;

    public enum Action {
        CHOOSE, CLOSE;

        /** ação pelo índice, com wrap-around para valores fora do intervalo. */
        public static Action byOrdinal(int ordinal) {
            Action[] all = values();
            // floorMod keeps the index inside 0..length-1 even for negative input: with two
            // actions, -1 maps to CLOSE and 2 maps to CHOOSE.
            return all[Math.floorMod(ordinal, all.length)];
        }
    }

    private RiftAltars() {
    }

    /**
     * jogador pode consagrar o realm? libera com materiais infinitos, com a rift
     * key no inventário, com o título equivalente ou com o título do tier
     * anterior (sem tier anterior, o advancement do Infinitus já derrotado).
     */
    public static boolean unlocked(ServerPlayer player, Realm realm) {
        // infinite materials or the realm's own title unlock it right away, before the inventory
        // scan.
        if (player.hasInfiniteMaterials() || Titles.has(player, realm.id())) return true;
        if (player.getInventory().contains(stack -> stack.is(realm.key()))) return true;
        // a realm with no tier below it falls through to the Infinitus advancement instead of a
        // title.
        Realm previous = Realm.byNumber(realm.number() - 1);
        if (previous != null) return Titles.has(player, previous.id());
        var infinitus = player.level().getServer().getAdvancements()
                .get(InfiniteVersus.id("infinity/defeat_infinitus"));
        // an advancement missing from the server counts as locked rather than failing.
        return infinitus != null && player.getAdvancements().getOrStartProgress(infinitus).isDone();
    }

    /** bitfield de desbloqueio enviado ao cliente (bit (número - 1)). */
    public static int unlockedMask(ServerPlayer player) {
        int mask = 0;
        for (Realm realm : Realm.values()) {
            // realm 1 sets bit 0 (value 1), realm 3 sets bit 2 (value 4); Java masks the shift
            // count to 0..31, so realm numbers above 32 would wrap onto low bits.
            if (unlocked(player, realm)) mask |= 1 << (realm.number() - 1);
        }
        return mask;
    }

    /** sincroniza o estado do altar e abre o GUI para o jogador. */
    public static void open(ServerPlayer player, BlockPos pos, RiftAltarBlockEntity altar) {
        // o realm consagrado funciona para clicar (reabrir) mesmo sem desbloquear
        // antes — a key no altar é autorização suficiente.
        Realm realm = altar.realm();
        int mask = unlockedMask(player);
        if (realm != null && altar.hasKey()) mask |= 1 << (realm.number() - 1);

        // 0 tells the client that no realm is consecrated.
        var payload = new RiftAltarPayload(pos, realm != null ? realm.number() : 0,
                altar.hasKey(), mask);
        // skips clients that never registered the payload channel.
        if (ServerPlayNetworking.canSend(player, RiftAltarPayload.TYPE)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * executa a ação pedida pelo botão do GUI. revalida tudo no servidor:
     * desbloqueio (CHOOSE) e alcance/existência do bloco.
     */
    public static boolean handle(ServerPlayer player, BlockPos pos, Action action, int number) {
        ServerLevel level = player.level();
        // compares squared distances to avoid a square root: a reach of 8 blocks gives 64;
        // spectators can never act.
        if (player.isSpectator() || player.distanceToSqr(Vec3.atCenterOf(pos)) > REACH * REACH) {
            return false;
        }
        if (!(level.getBlockEntity(pos) instanceof RiftAltarBlockEntity altar)) return false;
        Realm realm;
        boolean done = switch (action) {
            case CHOOSE -> {
                realm = Realm.byNumber(number);
                if (realm == null || !unlocked(player, realm)) {
                    player.sendOverlayMessage(Component.translatable("infiniteversus.rift_altar.locked")
                            .withStyle(ChatFormatting.RED));
                    yield false;
                }
                // re-choosing the current realm leaves the key in the altar.
                if (realm == altar.realm()) yield true; // já consagrado: só reenvia o estado
                // the previous realm's key goes back to the player before the altar switches
                // realm.
                giveBackKey(player, altar);
                altar.choose(realm);
                player.sendOverlayMessage(Component.translatable("infiniteversus.rift_altar.opened",
                        realm.displayName()).withStyle(realm.chatColor()));
                level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0F, 0.9F);
                yield true;
            }
            case CLOSE -> {
                // CLOSE works in two presses: the first takes back the key, the next one, with no
                // key, clears the choice.
                if (altar.hasKey()) {
                    giveBackKey(player, altar);
                    player.sendOverlayMessage(Component.translatable("infiniteversus.rift_altar.taken")
                            .withStyle(ChatFormatting.GRAY));
                } else {
                    altar.clearChoice();
                    player.sendOverlayMessage(Component.translatable("infiniteversus.rift_altar.closed")
                            .withStyle(ChatFormatting.GRAY));
                }
                level.playSound(null, pos, SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.BLOCKS, 1.0F, 0.5F);
                yield true;
            }
        };
        // sempre reenviar o estado (inclusive após a mensagem "bloqueado")
        // mantém o GUI do cliente sincronizado.
        open(player, pos, altar);
        return done;
    }

    /**
     * does nothing when the altar holds no key.
     */
    private static void giveBackKey(ServerPlayer player, RiftAltarBlockEntity altar) {
        if (altar.hasKey()) {
            player.getInventory().placeItemBackInInventory(altar.take(), Prediction.SERVER_ONLY);
        }
    }
}
