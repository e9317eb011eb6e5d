// Stand-in for Minecraft's ArmorMaterial: plain state for the mod's code, not the game.
package net.minecraft.world.item.equipment;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public record ArmorMaterial(int durability, Map<ArmorType, Integer> defense, int enchantmentValue,
        Holder<SoundEvent> equipSound, float toughness, float knockbackResistance,
        TagKey<Item> repairIngredient, ResourceKey<EquipmentAsset> assetId) {
    /**
     * Knockback resistance is added even when it is 0, unlike the game, which adds it only when it
     * is above 0.
     */
    public ItemAttributeModifiers createAttributes(ArmorType type) {
        Identifier id = Identifier.withDefaultNamespace("armor." + type.name().toLowerCase());
        return ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, defense.getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), type.group())
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, toughness, AttributeModifier.Operation.ADD_VALUE), type.group())
                .add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, knockbackResistance, AttributeModifier.Operation.ADD_VALUE), type.group())
                .build();
    }
}
