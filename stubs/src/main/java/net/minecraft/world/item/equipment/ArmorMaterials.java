// Stand-in for Minecraft's ArmorMaterials: plain state for the mod's code, not the game.
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public final class ArmorMaterials {
    public static final ArmorMaterial NETHERITE = new ArmorMaterial(37,
            Map.of(ArmorType.BOOTS, 3, ArmorType.LEGGINGS, 6, ArmorType.CHESTPLATE, 8, ArmorType.HELMET, 3), 15,
            SoundEvents.ARMOR_EQUIP_NETHERITE, 3.0f, 0.1f,
            TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_netherite_armor")),
            ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace("netherite")));

    private ArmorMaterials() {
    }
}
