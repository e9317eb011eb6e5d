/*
 * Defines the Infinity chestplate: an armor material that copies each netherite value but points
 * at its own equipment asset, and a properties builder that registration code must apply to the
 * item's Properties. That builder equips the item as a chestplate, rebuilds the material's chest
 * attributes with an added fall-damage modifier, and makes the item unbreakable, fire resistant
 * and epic. The tooltip adds four translated lines, two of them derived from the item's own
 * description id.
 */
package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;

/**
 * Le cœur de l'Infini : un plastron aux valeurs du netherite avec sa propre apparence,
 * incassable, résistant au feu, et qui annule les dégâts de chute.
 */
public class InfinityChestplateItem extends Item {
    /**
     * Equipment asset key under the mod namespace; MATERIAL passes it on so the worn model uses a
     * dedicated texture.
     */
    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(EquipmentAssets.ROOT_ID, InfiniteVersus.id("infinity"));

    /**
     * Expects Properties already passed through properties(...), which supplies the armor slot,
     * attributes and components.
     */
    public InfinityChestplateItem(Properties properties) {
        super(properties);
    }

    /**
     * Matériau Infinity : reprend les valeurs du netherite et se distingue visuellement par
     * sa texture dédiée.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            ArmorMaterials.NETHERITE.durability(), ArmorMaterials.NETHERITE.defense(),
            ArmorMaterials.NETHERITE.enchantmentValue(), ArmorMaterials.NETHERITE.equipSound(),
            ArmorMaterials.NETHERITE.toughness(), ArmorMaterials.NETHERITE.knockbackResistance(),
            ArmorMaterials.NETHERITE.repairIngredient(), ASSET);

    /**
     * The attributes call comes after humanoidArmor so that the final attribute set keeps the
     * material's armor values and also carries the fall modifier. ADD_MULTIPLIED_TOTAL with -1
     * multiplies the final value by (1 - 1): a base multiplier of 1.0 becomes 0, so falls deal no
     * damage while the piece is worn in the chest slot.
     */
    public static Properties properties(Properties properties) {
        return properties
                .humanoidArmor(MATERIAL, ArmorType.CHESTPLATE)
                // Attributs du matériau conservés, plus un modificateur qui annule les dégâts de chute.
                .attributes(MATERIAL.createAttributes(ArmorType.CHESTPLATE).withModifierAdded(
                        Attributes.FALL_DAMAGE_MULTIPLIER,
                        new AttributeModifier(InfiniteVersus.id("infinity_chestplate_fall"), -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                        EquipmentSlotGroup.CHEST))
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                .fireResistant()
                .rarity(Rarity.EPIC);
    }

    /**
     * Four lines in fixed order: the boss name taken from the INFINITUS entity description, then
     * the ".flight" and ".fall" keys built from this item's description id, then the shared
     * set-bonus line.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        consumer.accept(Component.translatable("infiniteversus.relic.boss", ModEntities.INFINITUS.getDescription()).withStyle(ChatFormatting.DARK_PURPLE));
        consumer.accept(Component.translatable(this.getDescriptionId() + ".flight").withStyle(ChatFormatting.GOLD));
        consumer.accept(Component.translatable(this.getDescriptionId() + ".fall").withStyle(ChatFormatting.GRAY));
        consumer.accept(Component.translatable("infiniteversus.transcendent.set_bonus").withStyle(ChatFormatting.LIGHT_PURPLE));
    }
}
