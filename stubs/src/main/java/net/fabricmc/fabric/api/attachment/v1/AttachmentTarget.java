// Stand-in for Fabric's AttachmentTarget: the attachment map an entity, level or block entity holds.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import org.jspecify.annotations.Nullable;

/**
 * Keeps attachments in a bare map, without the saving and client syncing Fabric performs.
 */
public interface AttachmentTarget {
    Map<AttachmentType<?>, Object> attachments();

    @SuppressWarnings("unchecked")
    default <A> @Nullable A getAttached(AttachmentType<A> type) {
        return (A) attachments().get(type);
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A fallback) {
        A value = getAttached(type);
        return value != null ? value : fallback;
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return attachments().containsKey(type);
    }

    @SuppressWarnings("unchecked")
    default <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        return (A) (value == null ? attachments().remove(type) : attachments().put(type, value));
    }

    default <A> @Nullable A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }
}
