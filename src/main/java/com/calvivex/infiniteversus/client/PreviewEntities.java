package com.calvivex.infiniteversus.client;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.fighter.FighterDefinition;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/// Cache des entités d'aperçu client des combattants. Les entités d'une
/// définition sont instanciées à la demande, sans être ajoutées au monde, et
/// réutilisées entre les rendus : une instance par définition, cache vidé quand
/// le level change.
public final class PreviewEntities {
    private static final Map<String, Mob> CACHE = new HashMap<>();
    private static @Nullable Level cachedLevel;

    private PreviewEntities() {
    }

    /// L'entité d'aperçu de la définition, ou `null` s'il n'y a pas de level ou
    /// qu'elle ne peut pas être créée.
    public static @Nullable Mob get(FighterDefinition definition) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return null;
        }
        // Compared by identity: a new ClientLevel, as after a dimension change, empties the cache,
        // because each mob was created against the old level.
        if (level != cachedLevel) {
            CACHE.clear();
            cachedLevel = level;
        }
        // Keyed by definition id, so definitions sharing an id share one preview.
        Mob cached = CACHE.get(definition.id());
        if (cached == null) {
            cached = create(definition, level);
            // A failed creation is not cached and is retried on the next call.
            if (cached != null) {
                CACHE.put(definition.id(), cached);
            }
        }
        return cached;
    }

    public static void clear() {
        CACHE.clear();
        cachedLevel = null;
    }

    private static @Nullable Mob create(FighterDefinition definition, Level level) {
        try {
            // A non-Mob type makes the cast throw; that is caught below, logged, and yields null.
            Mob mob = (Mob) definition.entityType().create(level, EntitySpawnReason.LOAD);
            if (mob == null) {
                return null;
            }
            mob.setId(-1); // entité hors du monde
            mob.refreshDimensions();
            // Only the main hand is set; otherwise the equipment is left as created.
            if (definition.mainHand() != null) {
                mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(definition.mainHand()));
            }
            return mob;
        } catch (Exception exception) {
            InfiniteVersus.LOGGER.warn("Impossible de créer l'aperçu de {}", definition.id(), exception);
            return null;
        }
    }
}
