package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

/**
 * Data attachments: per-player infinity data, server-side loot ownership,
 * server-stored mob collections, and transient tracker tags.
 */
public final class ModAttachments {

    /** Where a player was standing before teleporting to the infinity dimension. */
    public static final AttachmentType<com.calvivex.infiniteversus.game.ReturnPoint> RETURN_POINT =
            AttachmentRegistry.create(InfiniteVersus.id("return_point"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.ReturnPoint.CODEC).copyOnDeath());

    /** Lifetime kill/death stats (the persistent scoreboard). */
    public static final AttachmentType<com.calvivex.infiniteversus.game.PlayerStats> PLAYER_STATS =
            AttachmentRegistry.create(InfiniteVersus.id("player_stats"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.PlayerStats.CODEC).copyOnDeath());

    /** The player's tamed-mob collection, server-only. */
    public static final AttachmentType<com.calvivex.infiniteversus.game.MobCollection> MOB_COLLECTION =
            AttachmentRegistry.create(InfiniteVersus.id("mob_collection"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.MobCollection.CODEC).copyOnDeath());

    /** The mobs this player has unlocked. */
    public static final AttachmentType<com.calvivex.infiniteversus.game.MobUnlocks> MOB_UNLOCKS =
            AttachmentRegistry.create(InfiniteVersus.id("mob_unlocks"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.MobUnlocks.CODEC).copyOnDeath());

    /** Server-only flag: this player drew from the starter index. */
    public static final AttachmentType<Boolean> STARTER_INDEX =
            AttachmentRegistry.create(InfiniteVersus.id("starter_index"),
                    b -> b.persistent(Codec.BOOL).copyOnDeath());

    /** Point saved when entering infinity, to return to. */
    public static final AttachmentType<com.calvivex.infiniteversus.game.ReturnPoint> INFINITY_RETURN =
            AttachmentRegistry.create(InfiniteVersus.id("infinity_return"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.ReturnPoint.CODEC).copyOnDeath());

    /** Authoritative infinity run state. */
    public static final AttachmentType<com.calvivex.infiniteversus.infinity.InfinityState> INFINITY_STATE =
            AttachmentRegistry.create(InfiniteVersus.id("infinity_state"),
                    b -> b.persistent(com.calvivex.infiniteversus.infinity.InfinityState.CODEC));

    /** Which player owns a server-side loot entity (synced to clients). */
    public static final AttachmentType<com.calvivex.infiniteversus.game.LootOwner> LOOT_OWNER =
            AttachmentRegistry.create(InfiniteVersus.id("loot_owner"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.LootOwner.CODEC)
                            .syncWith(com.calvivex.infiniteversus.game.LootOwner.STREAM_CODEC, AttachmentSyncPredicate.all()));

    /** When a loot entity's ownership expires. */
    public static final AttachmentType<Long> LOOT_EXPIRY =
            AttachmentRegistry.create(InfiniteVersus.id("loot_expiry"),
                    b -> b.persistent(Codec.LONG));

    /** Whether infinity granted this player flight. */
    public static final AttachmentType<Boolean> INFINITY_FLIGHT =
            AttachmentRegistry.create(InfiniteVersus.id("infinity_flight"),
                    b -> b.persistent(Codec.BOOL));

    /** The owner's companion roster. */
    public static final AttachmentType<com.calvivex.infiniteversus.companion.CompanionRoster> COMPANIONS =
            AttachmentRegistry.create(InfiniteVersus.id("companions"),
                    b -> b.persistent(com.calvivex.infiniteversus.companion.CompanionRoster.CODEC).copyOnDeath());

    /** Transient: which player a companion belongs to (synced to clients). */
    public static final AttachmentType<com.calvivex.infiniteversus.companion.CompanionTag> COMPANION_TAG =
            AttachmentRegistry.create(InfiniteVersus.id("companion_tag"),
                    b -> b.syncWith(com.calvivex.infiniteversus.companion.CompanionTag.STREAM_CODEC, AttachmentSyncPredicate.all()));

    /** Whether the player has the mob-gallery debug mode on (synced to clients). */
    public static final AttachmentType<Boolean> DEBUG_GALLERY =
            AttachmentRegistry.create(InfiniteVersus.id("debug_gallery"),
                    b -> b.persistent(Codec.BOOL)
                            .syncWith(net.minecraft.network.codec.ByteBufCodecs.BOOL, AttachmentSyncPredicate.all()));

    /** The player's gallery platform has been built. */
    public static final AttachmentType<Boolean> DEBUG_GALLERY_BUILT =
            AttachmentRegistry.create(InfiniteVersus.id("debug_gallery_built"),
                    b -> b.persistent(Codec.BOOL));

    /** A structure chest's shared loot inventory. */
    public static final AttachmentType<com.calvivex.infiniteversus.structure.SharedChest> SHARED_LOOT =
            AttachmentRegistry.create(InfiniteVersus.id("shared_loot"),
                    b -> b.persistent(com.calvivex.infiniteversus.structure.SharedChest.CODEC));

    /** Registry of guarded sites. */
    public static final AttachmentType<com.calvivex.infiniteversus.structure.GuardedSites.Sites> GUARDED_SITES =
            AttachmentRegistry.create(InfiniteVersus.id("guarded_sites"),
                    b -> b.persistent(com.calvivex.infiniteversus.structure.GuardedSites.Sites.CODEC));

    /** The server's party registry. */
    public static final AttachmentType<com.calvivex.infiniteversus.game.Parties.Data> PARTIES =
            AttachmentRegistry.create(InfiniteVersus.id("parties"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.Parties.Data.CODEC));

    /** The site id a guardian stands watch over. */
    public static final AttachmentType<String> GUARDIAN_OF =
            AttachmentRegistry.create(InfiniteVersus.id("guardian_of"),
                    b -> b.persistent(Codec.STRING));

    /** The Waystone network registry. */
    public static final AttachmentType<com.calvivex.infiniteversus.waystone.Waystones.Registry> WAYSTONES =
            AttachmentRegistry.create(InfiniteVersus.id("waystones"),
                    b -> b.persistent(com.calvivex.infiniteversus.waystone.Waystones.Registry.CODEC));

    /** Which waystones this player has discovered, server-only (copied on death). */
    public static final AttachmentType<com.calvivex.infiniteversus.waystone.Waystones.Known> KNOWN_WAYSTONES =
            AttachmentRegistry.create(InfiniteVersus.id("known_waystones"),
                    b -> b.persistent(com.calvivex.infiniteversus.waystone.Waystones.Known.CODEC).copyOnDeath());

    /** Per-player realm progress. */
    public static final AttachmentType<com.calvivex.infiniteversus.realm.RealmState> REALM_STATE =
            AttachmentRegistry.create(InfiniteVersus.id("realm_state"),
                    b -> b.persistent(com.calvivex.infiniteversus.realm.RealmState.CODEC));

    /** Where a player stood before entering the Realms. */
    public static final AttachmentType<com.calvivex.infiniteversus.game.ReturnPoint> REALM_RETURN =
            AttachmentRegistry.create(InfiniteVersus.id("realm_return"),
                    b -> b.persistent(com.calvivex.infiniteversus.game.ReturnPoint.CODEC).copyOnDeath());

    /** Earned display titles. */
    public static final AttachmentType<com.calvivex.infiniteversus.realm.Titles.PlayerTitles> TITLES =
            AttachmentRegistry.create(InfiniteVersus.id("titles"),
                    b -> b.persistent(com.calvivex.infiniteversus.realm.Titles.PlayerTitles.CODEC).copyOnDeath());

    /**
     * Fields register when the class initialises, and each id must stay fixed because persistent
     * data is stored under it. Attachments without copyOnDeath are dropped when a player respawns:
     * infinity state, realm state and flight. COMPANION_TAG is not persistent, so it is lost on
     * save and reload. Synced types are sent to every client through
     * AttachmentSyncPredicate.all().
     */
    private ModAttachments() {
    }

    /** Forces class loading so the attachments get registered. */
    public static void init() {
    }
}
