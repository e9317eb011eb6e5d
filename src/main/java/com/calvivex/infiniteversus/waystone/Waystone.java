package com.calvivex.infiniteversus.waystone;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerPlayer;

/** One waystone's server-side record. Its block entity stores only the id;
 *  position, name and sharing live here. */
public record Waystone(
        UUID id,
        String name,
        GlobalPos pos,
        Optional<UUID> owner,
        String ownerName,
        boolean shared
) {
    /**
     * Missing optional fields load as an empty name, an empty owner name, no owner and not shared.
     * Only id and pos are required.
     */
    public static final Codec<Waystone> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(Waystone::id),
            Codec.STRING.optionalFieldOf("name", "").forGetter(Waystone::name),
            GlobalPos.CODEC.fieldOf("pos").forGetter(Waystone::pos),
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(Waystone::owner),
            Codec.STRING.optionalFieldOf("owner_name", "").forGetter(Waystone::ownerName),
            Codec.BOOL.optionalFieldOf("shared", false).forGetter(Waystone::shared)
    ).apply(instance, Waystone::new));

    /**
     * Always false for an unclaimed stone.
     */
    public boolean isOwner(ServerPlayer player) {
        return owner.isPresent() && owner.get().equals(player.getUUID());
    }

    /** Can this player attune to it? The owner always can; others only when
     *  the stone is shared, or claimed by no one at all. */
    public boolean canUse(ServerPlayer player) {
        return shared || owner.isEmpty() || isOwner(player);
    }

    /**
     * Returns a copy with every other field unchanged; the registry only sees it once it is stored
     * again.
     */
    public Waystone withName(String newName) {
        return new Waystone(id, newName, pos, owner, ownerName, shared);
    }

    /**
     * Copy with only the sharing flag flipped to the given value.
     */
    public Waystone withShared(boolean newShared) {
        return new Waystone(id, name, pos, owner, ownerName, newShared);
    }
}
