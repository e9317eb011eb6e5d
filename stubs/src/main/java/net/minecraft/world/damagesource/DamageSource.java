// Stand-in for Minecraft's DamageSource: plain state for the mod's code, not the game.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Tag checks read only the set given at construction, and type checks compare the key by
 * reference.
 */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Set<TagKey<DamageType>> tags;
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Set<TagKey<DamageType>> tags,
            @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.tags = tags;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public @Nullable Entity getEntity() {
        return causingEntity;
    }

    public @Nullable Entity getDirectEntity() {
        return directEntity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type == key;
    }
}
