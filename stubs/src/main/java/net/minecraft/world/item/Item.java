// Stand-in for Minecraft's Item: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jspecify.annotations.Nullable;

/**
 * Keeps stack size, durability and rarity as plain fields on Properties rather than as data
 * components, so they are not among the default components that stacks copy, unlike Minecraft.
 */
public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");
    /**
     * No registry is consulted: any tag key becomes a named set.
     */
    private static final HolderGetter.Provider TAGS = new HolderGetter.Provider() {
        @Override
        public <T> HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
            return new HolderSet.Named<>(tag);
        }
    };

    private final Properties properties;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public Item(Properties properties) {
        this.properties = properties;
        components.putAll(properties.components);
        properties.delayed.forEach((type, factory) -> components.put(type, factory.apply(TAGS)));
    }

    @Override
    public Item asItem() {
        return this;
    }

    Map<DataComponentType<?>, Object> defaultComponents() {
        return components;
    }

    Properties properties() {
        return properties;
    }

    public String getDescriptionId() {
        // Without setId the name falls back to air here; Minecraft throws for an item whose id was
        // never set.
        Identifier id = properties.id == null ? Identifier.withDefaultNamespace("air") : properties.id.identifier();
        return (properties.blockDescription ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /**
     * Ignores consumable and equippable components, which Minecraft's use acts on.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity owner, @Nullable EquipmentSlot slot) {
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public boolean overrideOtherStackedOnMe(ItemStack self, ItemStack other, Slot slot, ClickAction action,
            Player player, SlotAccess carried) {
        return false;
    }

    public boolean overrideStackedOnOther(ItemStack self, Slot slot, ClickAction action, Player player) {
        return false;
    }

    public void onDestroyed(ItemEntity entity) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag flag) {
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private @Nullable ResourceKey<Item> id;
        private boolean blockDescription;
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        @Nullable Item craftRemainder;
        int enchantable;
        int burnTime;
        @Nullable EntityType<?> spawnEgg;
        @Nullable ArmorMaterial armorMaterial;
        @Nullable ArmorType armorType;
        @Nullable EquipmentSlot equipSlot;
        @Nullable ToolMaterial toolMaterial;
        boolean pickaxe;
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private final Map<DataComponentType<?>, Function<HolderGetter.Provider, ?>> delayed = new LinkedHashMap<>();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescription = true;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties craftRemainder(Item craftRemainder) {
            this.craftRemainder = craftRemainder;
            return this;
        }

        public Properties cookingFuel(int burnTime) {
            this.burnTime = burnTime;
            return this;
        }

        public Properties enchantable(int enchantable) {
            this.enchantable = enchantable;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEgg = type;
            return this;
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            this.armorMaterial = material;
            this.armorType = type;
            // Uses the material's durability as it stands, without Minecraft's per-type
            // multiplier, and sets no enchantability or equippable component.
            return durability(material.durability()).attributes(material.createAttributes(type));
        }

        public Properties equippableUnswappable(EquipmentSlot slot) {
            this.equipSlot = slot;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, attributes);
        }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.toolMaterial = material;
            // The material's attack damage bonus is not added and the material gives no durability
            // here, unlike Minecraft.
            return attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, attackDamage,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, attackSpeed,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build());
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.pickaxe = true;
            return sword(material, attackDamage, attackSpeed);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderGetter.Provider, T> factory) {
            delayed.put(type, factory);
            return this;
        }
    }
}
