/*
 * Lists the ten realms in campaign order. Each one has an id, a boss id, two colours packed with a
 * 0xFF top byte, a chat colour, and a dimension key derived from the id. Declaration order is the
 * progression: number, byNumber and next all come from the ordinal, so reordering the constants
 * renumbers the realms. The static lookups scan every constant and return null when no realm
 * matches.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public enum Realm {

    CHRONOSPHERE("chronosphere", "chronarch", 0xFFE8B84A, 0xFF6A4AC8, ChatFormatting.GOLD),
    ONIRIA("oniria", "morpheus", 0xFFC8A0FF, 0xFF2A1A5A, ChatFormatting.LIGHT_PURPLE),
    ABYSS("abyss", "leviathan", 0xFF2AC8D8, 0xFF0A2A4A, ChatFormatting.DARK_AQUA),
    FORGE("forge", "hephaestus", 0xFFFF7A2A, 0xFF3A2A2A, ChatFormatting.RED),
    WORLDTREE("worldtree", "root_mother", 0xFF7AE04A, 0xFF3A5A1A, ChatFormatting.GREEN),
    MIRROR("mirror", "reflection", 0xFFE0F4FF, 0xFF8AA0C0, ChatFormatting.WHITE),
    HIEMAL("hiemal", "winter_queen", 0xFF8AE0FF, 0xFF1A2A4A, ChatFormatting.AQUA),
    NECROPOLIS("necropolis", "thanatos", 0xFF9A8AC8, 0xFF1A1A2A, ChatFormatting.DARK_PURPLE),
    TEMPEST("tempest", "fulgurion", 0xFFFFE84A, 0xFF3A4A6A, ChatFormatting.YELLOW),
    ATELIER("atelier", "architect", 0xFF4A8AFF, 0xFFF0F4FF, ChatFormatting.BLUE);

    /** Altezza del pavimento delle arene. */
    public static final int FLOOR_Y = 100;
    public static final int VOID_RADIUS = 100;
    /** Dove compare il giocatore. */
    public static final BlockPos ARRIVAL = new BlockPos(0, FLOOR_Y + 1, 88);
    /** Il boss compare al centro. */
    public static final Vec3 BOSS_SPAWN = new Vec3(0.5, FLOOR_Y + 1, 0.5);

    private final String id;
    private final String bossId;
    private final int color;
    private final int secondaryColor;
    private final ChatFormatting chatColor;
    private final ResourceKey<Level> level;

    Realm(String id, String bossId, int color, int secondaryColor, ChatFormatting chatColor) {
        this.id = id;
        this.bossId = bossId;
        this.color = color;
        this.secondaryColor = secondaryColor;
        this.chatColor = chatColor;
        // The key is built once per constant, and of() compares it with ==, so only the identical
        // key object matches.
        this.level = ResourceKey.create(Registries.DIMENSION, InfiniteVersus.id(id));
    }

    public String id() {
        return id;
    }

    /** I reami sono numerati in ordine, 1..10. */
    public int number() {
        // ONIRIA, the second constant declared, is realm 2, and byNumber is the inverse.
        return ordinal() + 1;
    }

    public ResourceKey<Level> level() {
        return level;
    }

    public String bossId() {
        return bossId;
    }

    public EntityType<?> bossType() {
        // The type is resolved from the entity registry on every call, using the mod id of the
        // boss, so it reflects whatever is registered under that name.
        return BuiltInRegistries.ENTITY_TYPE.getValue(InfiniteVersus.id(bossId));
    }

    public int color() {
        return color;
    }

    public int secondaryColor() {
        return secondaryColor;
    }

    public ChatFormatting chatColor() {
        return chatColor;
    }

    public Item key() {
        // This delegates to RealmItems, which registers every key the first time that class is
        // touched.
        return RealmItems.key(this);
    }

    /** Il prossimo reame della campagna, o `null` se questo è l'ultimo. */
    public @Nullable Realm next() {
        Realm[] all = values();
        // ATELIER, the last constant, yields null.
        return ordinal() + 1 < all.length ? all[ordinal() + 1] : null;
    }

    public MutableComponent displayName() {
        // For ONIRIA the translation key is realm.infiniteversus.oniria.
        return Component.translatable("realm.infiniteversus." + id);
    }

    /** Gli id dei reami, in ordine. */
    public static List<String> idList() {
        // Stream.toList gives an unmodifiable list.
        return Arrays.stream(values()).map(Realm::id).toList();
    }

    public static @Nullable Realm of(ResourceKey<Level> level) {
        for (Realm realm : values()) {
            if (realm.level == level) {
                return realm;
            }
        }
        return null;
    }

    public static @Nullable Realm byNumber(int number) {
        Realm[] all = values();
        // Numbers out of range give null: 0 and 11 fail, while 2 gives ONIRIA.
        return number >= 1 && number <= all.length ? all[number - 1] : null;
    }

    public static @Nullable Realm byId(String id) {
        for (Realm realm : values()) {
            // The match is exact and case-sensitive, and a null id matches nothing, so it returns
            // null.
            if (realm.id.equals(id)) {
                return realm;
            }
        }
        return null;
    }

    public static @Nullable Realm byBossId(String bossId) {
        for (Realm realm : values()) {
            // This is the same scan over boss ids, so morpheus returns ONIRIA.
            if (realm.bossId.equals(bossId)) {
                return realm;
            }
        }
        return null;
    }
}
