// Stand-in for Fabric's AttachmentType: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public record AttachmentType<A>(Identifier identifier, @Nullable Codec<A> persistenceCodec, boolean copyOnDeath,
                                @Nullable StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec,
                                @Nullable AttachmentSyncPredicate syncPredicate) {
}
