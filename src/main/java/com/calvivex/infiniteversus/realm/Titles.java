package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.registry.ModAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * títulos de realm: um título por realm (mais {@value #TRANSCENDENT}),
 * guardado no jogador como attachment {@link PlayerTitles}. o jogador escolhe
 * UM (ou nenhum) para o prefixo `[Nome]` no nome exibido.
 */
public final class Titles {
    /** título sem realm. */
    public static final String TRANSCENDENT = "transcendent";

    private Titles() {
    }

    /** todos os títulos existentes, na ordem de exibição. */
    public static List<String> all() {
        // realm ids in Realm.values() order, with TRANSCENDENT always last.
        List<String> all = new ArrayList<>();
        for (Realm realm : Realm.values()) all.add(realm.id());
        all.add(TRANSCENDENT);
        return all;
    }

    public static PlayerTitles of(Player player) {
        // players without the attachment read as EMPTY, so has() is false for them.
        return player.getAttachedOrElse(ModAttachments.TITLES, PlayerTitles.EMPTY);
    }

    public static boolean has(Player player, String title) {
        return of(player).unlocked().contains(title);
    }

    /** nome do título na cor do realm (sem realm, rosa claro). */
    public static MutableComponent name(String title) {
        Realm realm = Realm.byId(title);
        // translation key is built from the title id; titles with no realm (TRANSCENDENT) are
        // light purple.
        return Component.translatable("title.infiniteversus." + title)
                .withStyle(realm != null ? realm.chatColor() : ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * concede o título ao jogador: persiste, avisa visualmente e atualiza o
     * nome exibido na hora. se nenhum título está ativo, o novo vira o ativo.
     *
     * @return false se já tinha (idempotente: chamada repetida não spamma).
     */
    public static boolean unlock(ServerPlayer player, String title) {
        PlayerTitles titles = of(player);
        // an already-held title sends no message, sound or packet.
        if (titles.unlocked().contains(title)) return false;
        // copied because the stored list can be immutable, e.g. the List.of() in EMPTY.
        List<String> unlocked = new ArrayList<>(titles.unlocked());
        unlocked.add(title);
        // an existing selection is kept; only the first unlocked title becomes active on its own.
        Optional<String> selected = titles.selected().isPresent()
                ? titles.selected() : Optional.of(title);
        player.setAttached(ModAttachments.TITLES, new PlayerTitles(List.copyOf(unlocked), selected));
        // destaque visual: mensagem dourada + fanfarra de level-up.
        player.sendSystemMessage(Component.translatable("infiniteversus.title.unlocked", name(title), title)
                .withStyle(ChatFormatting.GOLD));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 0.7F);
        refresh(player);
        return true;
    }

    /** escolhe o ativo do prefixo; {@code null} → nenhum. */
    public static boolean select(ServerPlayer player, @Nullable String title) {
        PlayerTitles titles = of(player);
        // null clears the prefix; a title not yet unlocked is rejected with nothing changed.
        if (title != null && !titles.unlocked().contains(title)) return false;
        player.setAttached(ModAttachments.TITLES,
                new PlayerTitles(titles.unlocked(), Optional.ofNullable(title)));
        refresh(player);
        return true;
    }

    /** prefixo do título ativo, ou null se nenhum/inválido. */
    public static @Nullable Component prefix(Player player) {
        // also returns null if the selected title is no longer among the unlocked ones.
        PlayerTitles titles = player.getAttached(ModAttachments.TITLES);
        if (titles == null || titles.selected().isEmpty()
                || !titles.unlocked().contains(titles.selected().get())) {
            return null;
        }
        return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
                .append(name(titles.selected().get()))
                .append(net.minecraft.network.chat.Component.literal("] ")
                        .withStyle(ChatFormatting.DARK_GRAY));
    }

    /** displayName do jogador com o prefixo do título (ou ele inteiro, se não há). */
    public static Component decorate(Player player, Component name) {
        Component prefix = prefix(player);
        // an empty root keeps the prefix's dark gray from being inherited by the name, which it
        // would be if the name were appended to the prefix itself.
        return prefix == null ? name : Component.empty().append(prefix).append(name);
    }

    /** manda o displayName atualizado (com o título) a todos os jogadores. */
    public static void refresh(ServerPlayer player) {
        // sent to every player so all tab lists show the new name, not just the owner's.
        player.level().getServer().getPlayerList().broadcastAll(
                new ClientboundPlayerInfoUpdatePacket(
                        ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME, player));
    }

    /**
     * títulos conquistados (códigos de realm + {@value #TRANSCENDENT}) e o
     * ativo escolhido, com o codec do attachment.
     */
    public record PlayerTitles(List<String> unlocked, Optional<String> selected) {
        public static final PlayerTitles EMPTY = new PlayerTitles(List.of(), Optional.empty());

        /**
         * a missing "unlocked" field decodes as an empty list and a missing "selected" as empty.
         */
        public static final Codec<PlayerTitles> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.listOf().optionalFieldOf("unlocked", List.of()).forGetter(PlayerTitles::unlocked),
                Codec.STRING.optionalFieldOf("selected").forGetter(PlayerTitles::selected))
                .apply(instance, PlayerTitles::new));
    }
}
