/*
 * Registers each unique armor piece, tool and weapon in the item registry and records it in a
 * shared list. The list is used for the combat creative tab and for membership checks. Items are
 * created by static field initializers, running top to bottom, so the list order follows
 * declaration order. The list is declared above every item field so that it exists before any of
 * them registers. init() wires the creative tab and an end-of-server-tick hook. Each tick, every
 * player's head, legs and feet slots are checked separately, so each worn piece grants its own
 * power, and the full set adds a bonus on top.
 */
package com.calvivex.infiniteversus.item.transcendent;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.item.relic.RelicPowers;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Transcendent gear: the unique armor, tools and weapons, their registration,
 * and the worn powers applied every server tick.
 */
public final class TranscendentGear {
    /** Every registered piece, in registration (and creative tab) order. */
    private static final List<Item> ALL = new ArrayList<>();

    private TranscendentGear() {
    }

    /**
     * Returns an unmodifiable snapshot, so callers can read the registered pieces but cannot add
     * to or remove from the shared list.
     */
    public static List<Item> all() {
        return List.copyOf(ALL);
    }

    /**
     * Linear scan of the registered pieces; an item registered anywhere else returns false.
     */
    public static boolean isGear(Item item) {
        return ALL.contains(item);
    }

    /** Radius around the wearer in which the time boots slow projectiles. */
    public static final double TIME_BOOTS_RADIUS = 5.0;
    /** Projectiles slower than this, in blocks per tick, are left alone. */
    public static final double TIME_BOOTS_MIN_SPEED = 0.35;
    /** Chronosphere boots: extra movement speed, and they slow incoming projectiles. */
    public static final Item TIME_BOOTS = armor("time_boots", Realm.CHRONOSPHERE,
            ArmorType.BOOTS, TranscendentArmorItem.MATERIAL
                    .createAttributes(ArmorType.BOOTS)
                    .withModifierAdded(Attributes.MOVEMENT_SPEED,
                            new AttributeModifier(InfiniteVersus.id(
                                    "time_boots_speed"), 0.2,
                                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                            EquipmentSlotGroup.FEET));

    /** The Dream Blade: an unbreakable netherite-grade sword. */
    public static final Item DREAM_BLADE = register("dream_blade",
            key -> new DreamBladeItem(new Item.Properties()
                    .setId(key)
                    .sword(ToolMaterial.NETHERITE, 3F, -2.4F)
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .fireResistant()
                    .rarity(Rarity.EPIC)));

    /** An unbreakable trident with raised attack damage. */
    public static final Item ABYSSAL_TRIDENT = register("abyssal_trident",
            key -> new AbyssalTridentItem(new Item.Properties()
                    .setId(key)
                    .attributes(ItemAttributeModifiers.builder()
                            .add(Attributes.ATTACK_DAMAGE,
                                    new AttributeModifier(Item.BASE_ATTACK_DAMAGE_ID,
                                            10.0,
                                            AttributeModifier.Operation.ADD_VALUE),
                                    EquipmentSlotGroup.MAINHAND)
                            .add(Attributes.ATTACK_SPEED,
                                    new AttributeModifier(Item.BASE_ATTACK_SPEED_ID,
                                            -2.9,
                                            AttributeModifier.Operation.ADD_VALUE),
                                    EquipmentSlotGroup.MAINHAND)
                            .build())
                    .component(DataComponents.TOOL, TridentItem.createToolProperties())
                    .component(DataComponents.WEAPON, new Weapon(1))
                    .enchantable(15)
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .fireResistant()
                    .rarity(Rarity.EPIC)));

    /** An unbreakable hammer with netherite pickaxe stats. */
    public static final Item FORGE_HAMMER = register("forge_hammer",
            key -> new ForgeHammerItem(new Item.Properties()
                    .setId(key)
                    .pickaxe(ToolMaterial.NETHERITE, 6F, -3F)
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .fireResistant()
                    .rarity(Rarity.EPIC)));

    /** An unbreakable bow. */
    public static final Item SAP_BOW = register("sap_bow",
            key -> new SapBowItem(new Item.Properties()
                    .setId(key)
                    .durability(384)
                    .enchantable(1)
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .fireResistant()
                    .rarity(Rarity.EPIC)));

    /**
     * Apart from the id, this item's properties come from MirrorShieldItem.properties instead of
     * being set here.
     */
    public static final Item MIRROR_SHIELD = register("mirror_shield",
            key -> new MirrorShieldItem(MirrorShieldItem.properties(
                    new Item.Properties().setId(key))));

    /** An unbreakable netherite-grade sword. */
    public static final Item FERRYMAN_BLADE = register("ferryman_blade",
            key -> new FerrymanBladeItem(new Item.Properties()
                    .setId(key)
                    .sword(ToolMaterial.NETHERITE, 3F, -2.4F)
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .fireResistant()
                    .rarity(Rarity.EPIC)));

    /** An unbreakable crossbow. */
    public static final Item THUNDER_CROSSBOW = register("thunder_crossbow",
            key -> new ThunderCrossbowItem(new Item.Properties()
                    .setId(key)
                    .stacksTo(1)
                    .durability(465)
                    .component(DataComponents.CHARGED_PROJECTILES,
                            ChargedProjectiles.EMPTY)
                    .enchantable(1)
                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)
                    .fireResistant()
                    .rarity(Rarity.EPIC)));

    /** Radius of the boreal leggings' frost walk: water underfoot turns to frosted ice. */
    public static final int BOREAL_RADIUS = 3;
    /**
     * Carries only the plain material attributes; its power is the frost walk applied from tick.
     */
    public static final Item BOREAL_LEGGINGS = armor("boreal_leggings", Realm.HIEMAL,
            ArmorType.LEGGINGS, TranscendentArmorItem.MATERIAL.createAttributes(
                    ArmorType.LEGGINGS));
    /** Atelier helmet: grants night vision and haste. */
    public static final Item ARCHITECT_CROWN = armor("architect_crown", Realm.ATELIER,
            ArmorType.HELMET, TranscendentArmorItem.MATERIAL.createAttributes(
                    ArmorType.HELMET));

    /**
     * Builds a realm-tied TranscendentArmorItem through register, so armor joins the shared list
     * like every other piece.
     */
    private static Item armor(String path, Realm realm, ArmorType type,
            ItemAttributeModifiers attributes) {
        return register(path, key -> new TranscendentArmorItem(realm,
                TranscendentArmorItem.properties(new Item.Properties().setId(key),
                        type, attributes)));
    }

    private static Item register(String path,
            Function<ResourceKey<Item>, Item> factory) {
        // The key lives in the mod's namespace and is created before the item so it can be handed
        // to the factory.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(
                path));
        // The factory receives the same key, so the id set on its Item.Properties matches the key
        // the item is registered under.
        var item = Registry.register(BuiltInRegistries.ITEM, key,
                factory.apply(key));
        // Appending here is what fills the list read by all(), isGear and the creative tab.
        ALL.add(item);
        return item;
    }

    /**
     * Meant to run once at startup; a second call would register the listeners again, adding each
     * piece to the tab twice and applying powers twice per tick.
     */
    public static void init() {
        // Adds every piece to the combat tab, in registration order.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(
                output -> ALL.forEach(output::accept));
        ServerTickEvents.END_SERVER_TICK.register(TranscendentGear::tick);
        ForgeHammerItem.init();
        SapBowItem.init();
        ThunderCrossbowItem.init();
    }

    /**
     * Runs at the end of each server tick for every online player; nothing is stored between
     * ticks, so the powers stop as soon as a piece is taken off.
     */
    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getItemBySlot(EquipmentSlot.FEET).is(TIME_BOOTS)) {
                slowProjectiles(player, player.level());
            }
            if (player.getItemBySlot(EquipmentSlot.LEGS).is(BOREAL_LEGGINGS)) {
                frostWalk(player, player.level());
            }
            // The crown keeps night vision and Haste II on its wearer.
            if (player.getItemBySlot(EquipmentSlot.HEAD).is(ARCHITECT_CROWN)) {
                RelicPowers.keep(player, MobEffects.NIGHT_VISION, 0);
                RelicPowers.keep(player, MobEffects.HASTE, 1);
            }
            // The full set also needs the infinity chestplate from ModItems, which is not one of
            // the pieces registered here.
            if (hasFullSet(player)) {
                setBonus(player, player.level());
            }
        }
    }

    /**
     * Whether the entity wears the complete set: the architect crown, the
     * infinity chestplate, the boreal leggings and the time boots.
     */
    public static boolean hasFullSet(LivingEntity entity) {
        // Checks head, chest, legs, then feet, stopping at the first slot that does not match.
        return entity.getItemBySlot(EquipmentSlot.HEAD).is(ARCHITECT_CROWN)
                && entity.getItemBySlot(EquipmentSlot.CHEST).is(
                        ModItems.INFINITY_CHESTPLATE)
                && entity.getItemBySlot(EquipmentSlot.LEGS).is(BOREAL_LEGGINGS)
                && entity.getItemBySlot(EquipmentSlot.FEET).is(TIME_BOOTS);
    }

    /** The full set bonus: resistance, regeneration and a rainbow particle ring. */
    public static void setBonus(ServerPlayer player, ServerLevel level) {
        // Both effects are kept at amplifier 0, the same way the crown keeps night vision.
        RelicPowers.keep(player, MobEffects.RESISTANCE, 0);
        RelicPowers.keep(player, MobEffects.REGENERATION, 0);
        // Two opposite rainbow dust particles circle the wearer, rising from
        // the feet over two seconds and starting again.
        if (player.tickCount % 2 == 0 && !player.isSpectator()) {
            // The angle grows 0.25 radians per tick, so a full circle takes about 25 ticks (2π /
            // 0.25 ≈ 25.1).
            double angle = player.tickCount * 0.25;
            for (int i = 0; i < 2; i++) {
                // Adding π for i = 1 places the second particle on the opposite side of the
                // circle.
                double a = angle + Math.PI * i;
                // The hue repeats every 50 ticks, and the second particle is half a cycle ahead;
                // at tick 10 the hues are 0.2 and 0.7.
                int color = com.calvivex.infiniteversus.fighter.Rarity.rainbow(
                        (float) ((player.tickCount * 0.02 + i * 0.5) % 1.0));
                // The mask keeps only the low 24 colour bits. The ring radius is 0.8, and the
                // height climbs from 0.2 toward 2.0 over 40 ticks; at tick 20 it is 0.2 + 0.5 ×
                // 1.8 = 1.1. Each call sends one particle with no spread and no speed.
                level.sendParticles(new DustParticleOptions(
                                color & 0xFFFFFF, 0.9F),
                        player.getX() + Math.cos(a) * 0.8,
                        player.getY() + 0.2 + (player.tickCount % 40) / 40.0 * 1.8,
                        player.getZ() + Math.sin(a) * 0.8,
                        1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Slows projectiles of others within {@link #TIME_BOOTS_RADIUS} of the wearer.
     * Projectiles slower than {@link #TIME_BOOTS_MIN_SPEED} or heading away from
     * the wearer are skipped.
     */
    public static void slowProjectiles(ServerPlayer player, ServerLevel level) {
        // Inflating the box gives a cube, not a sphere, so projectiles near its corners are more
        // than 5 blocks away and are still caught.
        var area = player.getBoundingBox().inflate(TIME_BOOTS_RADIUS);
        for (var projectile : level.getEntitiesOfClass(Projectile.class, area,
                p -> p.getOwner() != player)) {
            var motion = projectile.getDeltaMovement();
            // Vector from the projectile to the centre of the wearer's box; its dot product with
            // the motion is positive only when the projectile is closing in.
            var toward = player.getBoundingBox().getCenter()
                    .subtract(projectile.position());
            // Skips projectiles that are already slow, and any moving away or side-on (dot product
            // zero or less).
            if (motion.length() < TIME_BOOTS_MIN_SPEED || motion.dot(toward) <= 0) {
                continue;
            }
            // The scaling repeats every tick until the speed drops under 0.35. Ignoring the
            // projectile's own drag and gravity, a 1.5 speed goes 1.125, 0.84, 0.63, 0.47, 0.356,
            // 0.267, and is then left alone.
            projectile.setDeltaMovement(motion.scale(0.75));
            // Send the changed motion to clients.
            projectile.needsSync = true;
            // An end-rod particle marks each slowed projectile on every fourth game tick only,
            // which limits particle traffic.
            if (level.getGameTime() % 4 == 0) {
                level.sendParticles(ParticleTypes.END_ROD, projectile.getX(),
                        projectile.getY(), projectile.getZ(), 1, 0.05, 0.05, 0.05, 0);
            }
        }
    }

    /**
     * Turns water sources under the wearer within {@link #BOREAL_RADIUS} into
     * frosted ice. Returns how many blocks were frozen.
     */
    public static int frostWalk(ServerPlayer player, ServerLevel level) {
        // Airborne or spectating wearers freeze nothing and get 0.
        if (!player.onGround() || player.isSpectator()) {
            return 0;
        }
        // Only the single layer directly beneath the feet is scanned.
        BlockPos below = player.blockPosition().below();
        BlockState ice = Blocks.FROSTED_ICE.defaultBlockState();
        int frozen = 0;
        // Scans a 7 × 7 square; betweenClosed hands out one reused mutable position, which is why
        // pos.immutable() is passed to scheduleTick below.
        for (BlockPos pos : BlockPos.betweenClosed(
                below.offset(-BOREAL_RADIUS, 0, -BOREAL_RADIUS),
                below.offset(BOREAL_RADIUS, 0, BOREAL_RADIUS))) {
            // Trims the square to a disc of squared radius 9: (3, 0) is kept with 9, (2, 2) with
            // 8, and (3, 3) is skipped with 18, leaving 29 positions.
            if (pos.distSqr(below) > BOREAL_RADIUS * BOREAL_RADIUS) {
                continue;
            }
            // Water with a non-air block above, such as deeper water, is left alone.
            if (!level.getBlockState(pos.above()).isAir()) {
                continue;
            }
            // Only still water sources turn to ice, and only where the ice would not collide with
            // an entity standing in that space.
            if (level.getBlockState(pos).is(Blocks.WATER)
                    && level.getFluidState(pos).isSource()
                    && level.isUnobstructed(ice, pos,
                            CollisionContext.empty())) {
                level.setBlockAndUpdate(pos, ice);
                // Schedules the frosted ice's own block tick between 60 and 120 ticks later,
                // inclusive, so each block ages on its own timer.
                level.scheduleTick(pos.immutable(), Blocks.FROSTED_ICE,
                        Mth.nextInt(player.getRandom(), 60, 120));
                frozen++;
            }
        }
        // tick ignores this count; it is returned for other callers.
        return frozen;
    }
}
