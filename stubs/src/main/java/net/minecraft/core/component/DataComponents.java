// Stand-in for Minecraft's DataComponents: plain state for the mod's code, not the game.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Unit;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.Fireworks;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;

public final class DataComponents {
    /**
     * Only CONTAINER gets a codec here and none gets a network codec; the game builds its
     * components with persistent and network codecs, so saving or syncing them differs.
     */
    public static final DataComponentType<Unit> UNBREAKABLE =
            register("unbreakable", DataComponentType.<Unit>builder());
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE =
            register("enchantment_glint_override", DataComponentType.<Boolean>builder());
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA =
            register("custom_model_data", DataComponentType.<CustomModelData>builder());
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS =
            register("attribute_modifiers", DataComponentType.<ItemAttributeModifiers>builder());
    public static final DataComponentType<Tool> TOOL =
            register("tool", DataComponentType.<Tool>builder());
    public static final DataComponentType<Weapon> WEAPON =
            register("weapon", DataComponentType.<Weapon>builder());
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS =
            register("blocks_attacks", DataComponentType.<BlocksAttacks>builder());
    public static final DataComponentType<Holder<SoundEvent>> BREAK_SOUND =
            register("break_sound", DataComponentType.<Holder<SoundEvent>>builder());
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES =
            register("charged_projectiles", DataComponentType.<ChargedProjectiles>builder());
    public static final DataComponentType<PotionContents> POTION_CONTENTS =
            register("potion_contents", DataComponentType.<PotionContents>builder());
    public static final DataComponentType<Fireworks> FIREWORKS =
            register("fireworks", DataComponentType.<Fireworks>builder());
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER =
            register("lodestone_tracker", DataComponentType.<LodestoneTracker>builder());
    public static final DataComponentType<ItemContainerContents> CONTAINER =
            register("container", DataComponentType.<ItemContainerContents>builder().persistent(ItemContainerContents.CODEC));

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), builder.build());
    }
}
