// Stand-in for Minecraft's ItemStack: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/**
 * Holds damage as a plain field beside the component map rather than as a component, so the codec
 * writes it as its own field and isSameItemSameComponents ignores it.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            Map<String, T> fields = new LinkedHashMap<>();
            // Writes every component, defaults included, plus a separate damage field, where
            // Minecraft writes only changes from the item's defaults.
            fields.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            fields.put("count", ops.createNumeric(stack.count));
            fields.put("damage", ops.createNumeric(stack.damage));
            Map<String, T> components = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> entry : stack.components.entrySet()) {
                if (entry.getKey().codec() == null) {
                    continue;
                }
                DataResult<T> value = encodeComponent(ops, entry.getKey(), entry.getValue());
                if (value.error().isPresent()) {
                    return value;
                }
                components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(), value.getOrThrow());
            }
            fields.put("components", ops.createMap(components));
            return DataResult.success(ops.createMap(fields));
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(fields -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(ops.getStringValue(fields.get("id")).getOrThrow()));
                ItemStack stack = new ItemStack(item, ops.getNumberValue(fields.get("count")).getOrThrow().intValue());
                stack.damage = ops.getNumberValue(fields.get("damage")).getOrThrow().intValue();
                for (Map.Entry<String, T> entry : ops.getMap(fields.get("components")).getOrThrow().entrySet()) {
                    DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(entry.getKey()));
                    DataResult<?> value = type.codec().parse(ops, entry.getValue());
                    if (value.error().isPresent()) {
                        return DataResult.error(value.error().get());
                    }
                    stack.components.put(type, value.getOrThrow());
                }
                return DataResult.success(stack);
            });
        }
    };

    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item.defaultComponents());
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec().encodeStart(ops, (V) value);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.components.equals(b.components);
    }

    public Item getItem() {
        return item;
    }

    public boolean is(Item other) {
        return item == other;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.isCreative())) {
            shrink(amount);
        }
    }

    public int getMaxStackSize() {
        return item.properties().maxStackSize;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        // An empty stack has no components, and EMPTY never changes.
        if (isEmpty()) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    public boolean isDamageableItem() {
        return item.properties().maxDamage > 0 && !has(DataComponents.UNBREAKABLE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && damage > 0;
    }

    public int getMaxDamage() {
        return item.properties().maxDamage;
    }

    /**
     * Damages even players with infinite materials, skips enchantment effects on the amount, and
     * tells the entity nothing when the item breaks, unlike Minecraft.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (isDamageableItem()) {
            damage += amount;
            if (damage >= getMaxDamage()) {
                shrink(1);
                damage = 0;
            }
        }
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(damage, item.properties().maxDamage));
    }

    public boolean isCorrectToolForDrops(BlockState state) {
        // True for any block whenever the item was built with pickaxe, where Minecraft checks the
        // tool component's rules against the block.
        return item.properties().pickaxe;
    }

    public Component getHoverName() {
        return item.getName(this);
    }

    public Component getStyledHoverName() {
        return getHoverName().copy().withStyle(item.properties().rarity.color());
    }
}
