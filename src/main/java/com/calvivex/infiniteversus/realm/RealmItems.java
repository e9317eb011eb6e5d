/*
 * Registers one rift key item per realm when the class is first initialised, and keeps them in
 * realm order in an EnumMap that key, keys and Realm.key read. init adds every key to the tools
 * and utilities tab.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/** Le chiavi dei varchi, una per reame. */
public final class RealmItems {

    private static final Map<Realm, Item> KEYS = new EnumMap<>(Realm.class);

    static {
        for (Realm realm : Realm.values()) {
            // Item ids follow the realm id, for example rift_key_oniria.
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("rift_key_" + realm.id()));
            // Keys do not stack, are epic, survive fire and always show the enchantment glint.
            KEYS.put(realm, Registry.register(BuiltInRegistries.ITEM, key,
                    new RiftKeyItem(realm, new Item.Properties()
                            .setId(key)
                            .stacksTo(1)
                            .rarity(Rarity.EPIC)
                            .fireResistant()
                            .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true))));
        }
    }

    private RealmItems() {}

    public static Item key(Realm realm) {
        return KEYS.get(realm);
    }

    public static List<Item> keys() {
        // This returns a copy in realm order, so callers cannot change the map.
        return new ArrayList<>(KEYS.values());
    }

    public static void init() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(output -> KEYS.values().forEach(output::accept));
    }
}
