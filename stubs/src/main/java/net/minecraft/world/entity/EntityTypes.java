// Stand-in for Minecraft's EntityTypes: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.arrow.Arrow;

public final class EntityTypes {
    public static final EntityType<Player> PLAYER = register("player",
            EntityType.Builder.<Player>createNothing(MobCategory.MISC).noLootTable().eyeHeight(1.62F),
            Player.createAttributes());
    /**
     * No factory is given, so create returns null for armor stands, items, arrows, rockets and
     * clouds, while Minecraft builds each of them.
     */
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand",
            EntityType.Builder.createNothing(MobCategory.MISC));
    public static final EntityType<LivingEntity> MANNEQUIN = register("mannequin",
            EntityType.Builder.createNothing(MobCategory.MISC));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            EntityType.Builder.of(LightningBolt::new, MobCategory.MISC).noLootTable().sized(0.0F, 0.0F));
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display",
            EntityType.Builder.of(Display.TextDisplay::new, MobCategory.MISC).noLootTable().sized(0.0F, 0.0F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>createNothing(MobCategory.MISC).noLootTable().sized(0.25F, 0.25F));
    public static final EntityType<Arrow> ARROW = register("arrow",
            EntityType.Builder.<Arrow>createNothing(MobCategory.MISC).noLootTable().sized(0.5F, 0.5F));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket",
            EntityType.Builder.<FireworkRocketEntity>createNothing(MobCategory.MISC).noLootTable().sized(0.25F, 0.25F));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud",
            EntityType.Builder.<AreaEffectCloud>createNothing(MobCategory.MISC).noLootTable().sized(6.0F, 0.5F));
    public static final EntityType<Monster> ZOMBIE = monster("zombie");
    public static final EntityType<Monster> SKELETON = monster("skeleton");
    public static final EntityType<Monster> SPIDER = monster("spider");
    public static final EntityType<Monster> HUSK = monster("husk");
    public static final EntityType<Monster> BOGGED = monster("bogged");
    public static final EntityType<Monster> CAVE_SPIDER = monster("cave_spider");
    public static final EntityType<Monster> PILLAGER = monster("pillager");
    public static final EntityType<Monster> WITCH = monster("witch");
    public static final EntityType<Monster> VINDICATOR = monster("vindicator");
    public static final EntityType<Monster> BLAZE = monster("blaze");
    public static final EntityType<Monster> ENDERMAN = monster("enderman");
    public static final EntityType<Monster> WITHER_SKELETON = monster("wither_skeleton");
    public static final EntityType<Monster> IRON_GOLEM = monster("iron_golem");
    public static final EntityType<Monster> EVOKER = monster("evoker");
    public static final EntityType<Monster> RAVAGER = monster("ravager");
    public static final EntityType<Warden> WARDEN = register("warden",
            EntityType.Builder.of(Warden::new, MobCategory.MONSTER).sized(0.9F, 2.9F),
            Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.3));

    private EntityTypes() {
    }

    /**
     * Every monster here shares one class, a 0.6 by 1.95 box, the MONSTER category and 0.25 speed,
     * so spiders, iron golems or ravagers differ in size and category from Minecraft's.
     */
    private static EntityType<Monster> monster(String name) {
        return register(name, EntityType.Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.95F),
                Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25));
    }

    private static <T extends LivingEntity> EntityType<T> register(String name, EntityType.Builder<T> builder,
            AttributeSupplier.Builder attributes) {
        EntityType<T> type = register(name, builder);
        DefaultAttributes.put(type, attributes.build());
        return type;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }
}
