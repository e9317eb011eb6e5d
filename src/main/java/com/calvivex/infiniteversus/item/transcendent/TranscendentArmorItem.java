package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.realm.Realm;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * A piece of Transcendent armor: netherite values with its own look, unbreakable and fire
 * resistant. Its worn power runs from {@link TranscendentGear}'s tick.
 */
public class TranscendentArmorItem extends TranscendentItem {
    /**
     * MATERIAL reads ASSET during static initialisation, so ASSET must stay declared above it.
     */
    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID, InfiniteVersus.id("transcendent"));

    /** Netherite values, as the infinity chestplate, under the transcendent look. */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            ArmorMaterials.NETHERITE.durability(), ArmorMaterials.NETHERITE.defense(),
            ArmorMaterials.NETHERITE.enchantmentValue(), ArmorMaterials.NETHERITE.equipSound(),
            ArmorMaterials.NETHERITE.toughness(), ArmorMaterials.NETHERITE.knockbackResistance(),
            ArmorMaterials.NETHERITE.repairIngredient(), ASSET);

    public TranscendentArmorItem(Realm realm, Properties properties) {
        super(realm, properties);
    }

    /** Armor of this type with the given attributes in place of the material's own. */
    public static Properties properties(Properties properties, ArmorType type, ItemAttributeModifiers attributes) {
        return properties
                .humanoidArmor(MATERIAL, type)
                .attributes(attributes)
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                .fireResistant()
                .rarity(Rarity.EPIC);
    }
}
