/*
 * Builds every boss relic item while the class loads, from a table of static fields that each call
 * relic(). relic() runs a setup lambda on a fresh Builder, which collects attribute modifiers and
 * the passive, on-hit and active behaviours. It then wraps them in a Relic record inside a
 * BossRelicItem, appends that item to RELICS and registers it in the item registry. Most actives
 * are lambdas built on the RelicPowers and RelicAllies helpers, while the later ones hand off to
 * their own classes. init() must be called once at startup: it initialises several of those helper
 * classes and registers the death listener that turns a lethal blow into a phoenix-feather
 * rebirth, which then puts the feather on a five-minute cooldown.
 */
package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.item.transcendent.TranscendentGear;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * All boss relics, built from one declarative table: each relic is its boss, cooldown, attribute
 * profile and an active (plus optional passive / on-hit) behavior.
 */
public final class BossRelics {
    /** A passive effect, applied while the relic is carried. */
    @FunctionalInterface
    public interface Passive {
        /**
         * Receives the carrying player and that player's server level; the interface comment says
         * it runs while the relic is carried, and the passives below use it to keep or strip
         * effects, or to act on a tick-count interval.
         */
        void tick(ServerPlayer carrier, ServerLevel level);
    }

    /** Runs when the carrier lands a melee hit. */
    @FunctionalInterface
    public interface OnHit {
        /**
         * The target is the entity the carrier just struck, and the effects below (slowness,
         * wither, bonus damage) are added on top of that melee hit.
         */
        void hit(ServerPlayer carrier, ServerLevel level, LivingEntity target);
    }

    /** Runs when the relic is used; returns whether it took effect. */
    @FunctionalInterface
    public interface Active {
        /**
         * A false result tells the caller nothing happened, as when no target is in sight; the
         * actives below return false only in that kind of case and true after any effect.
         */
        boolean use(ServerPlayer carrier, ServerLevel level);
    }

    /**
     * A boss relic: the boss it belongs to, its active cooldown, and its behavior.
     */
    public record Relic(
            String id,
            EntityType<?> boss,
            int cooldownSeconds,
            @Nullable Passive passive,
            @Nullable OnHit onHit,
            Active active
    ) {
    }

    /**
     * Must stay above every relic field: static initialisers run in textual order, so each relic()
     * call appends here, and a list declared further down would still be null when the first relic
     * was built.
     */
    private static final List<BossRelicItem> RELICS = new ArrayList<>();

    /** Bull charge up the look direction, crushing and launching everything in the lane. */
    public static final Item MINOTAUR_AXE = relic("minotaur_axe", ModEntities.MINOTAUR, 8,
            r -> r.weapon(9, 0.9).attribute(Attributes.ATTACK_KNOCKBACK, 1, EquipmentSlotGroup.MAINHAND)
                    .active((p, level) -> {
                        // Flattens the look vector onto the ground plane so the charge lane
                        // ignores pitch; looking straight up or down leaves a near-zero vector,
                        // which Vec3.normalize turns into zero, so along stays 0 and nothing is
                        // hit.
                        Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
                        // The lane is measured from the player's position and direction at the
                        // moment of use; the look vector is taken before this call.
                        RelicPowers.launch(p, 2.2, 0.25);
                        for (LivingEntity e : RelicPowers.enemies(p, 8)) {
                            Vec3 toE = e.position().subtract(p.position()).multiply(1, 0, 1);
                            double along = toE.dot(look);
                            // A hit needs a projection ahead of the player (0 to 8) and a sideways
                            // distance under 1.8. For example, an enemy 5 blocks ahead and 1 to
                            // the side has along = 5 and a perpendicular offset of 1, so it is
                            // hit; one 3 blocks behind has along = -3 and is skipped.
                            if (along > 0 && along < 8 && toE.subtract(look.scale(along)).length() < 1.8) {
                                RelicPowers.hurt(level, p, e, 8);
                                RelicPowers.push(p, e, 1.2, 0.5);
                            }
                        }
                        RelicPowers.sound(level, p, SoundEvents.RAVAGER_ROAR, 1, 1.2f);
                        return true;
                    }));

    /** Brief unyielding plating: strong, unshakable resistance. */
    public static final Item RHINO_HORN = relic("rhino_horn", ModEntities.RHINO, 25,
            r -> r.attribute(Attributes.ARMOR, 4, EquipmentSlotGroup.HAND)
                    .attribute(Attributes.ARMOR_TOUGHNESS, 2, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        // Amplifier 2 is Resistance III for 80 ticks (4 seconds), which cuts
                        // incoming damage by 60%.
                        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 2));
                        RelicPowers.ring(level, p, ParticleTypes.CRIT, 1.2, 16);
                        RelicPowers.sound(level, p, SoundEvents.ARMOR_EQUIP_NETHERITE.value(), 1, 0.8f);
                        return true;
                    }));

    /** The cyclops sees in the dark - and stones. */
    public static final Item CYCLOPS_EYE = relic("cyclops_eye", ModEntities.CYCLOPS, 4,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.NIGHT_VISION, 0))
                    .active((p, level) -> {
                        // The trailing 0 is the yaw offset in degrees; the fan relics below pass
                        // non-zero values to spread their shots.
                        RelicPowers.shoot(level, p, VersusProjectile.Spec.boulder(Items.COBBLESTONE, 12, 1.4f,
                                2.5), 0);
                        RelicPowers.sound(level, p, SoundEvents.RAVAGER_ATTACK, 1, 0.8f);
                        return true;
                    }));

    /** A grimoire's least pleasant trick: raise your own grave crew. */
    public static final Item NECROMANCER_GRIMOIRE = relic("necromancer_grimoire", ModEntities.NECROMANCER, 30,
            r -> r.passive((p, level) -> p.removeEffect(MobEffects.WITHER))
                    .active((p, level) -> {
                        // The third argument is the number of allies spawned, two ghouls here.
                        RelicAllies.summon(p, level, ModEntities.GHOUL, 2, 400);
                        RelicPowers.sound(level, p, SoundEvents.EVOKER_PREPARE_SUMMON, 1, 0.8f);
                        return true;
                    }));

    /** Heals on every hit; blinks behind the targeted foe. */
    public static final Item VAMPIRE_DAGGER = relic("vampire_dagger", ModEntities.VAMPIRE, 10,
            r -> r.weapon(7, 1.8)
                    .onHit((p, level, target) -> p.heal(2))
                    .active((p, level) -> {
                        // Only a looked-at entity within 16 blocks qualifies; with none, the
                        // active returns false and the blink does not happen.
                        LivingEntity mark = RelicPowers.lookedAt(p, 16);
                        if (mark == null) return false;
                        // Subtracts the target's flattened facing scaled to 1.5, giving a point
                        // 1.5 blocks behind it; a target at x 0, z 0 facing +z yields x 0, z -1.5,
                        // and the teleport keeps the target's own feet height.
                        Vec3 behind = mark.position().subtract(mark.getLookAngle().multiply(1, 0, 1)
                                .normalize().scale(1.5));
                        // Smoke is sent at the player's old position, before the teleport moves
                        // them.
                        level.sendParticles(ParticleTypes.LARGE_SMOKE, p.getX(), p.getY() + 1, p.getZ(),
                                20, 0.3, 0.5, 0.3, 0.02);
                        p.teleportTo(behind.x, mark.getY(), behind.z);
                        RelicPowers.sound(level, p, SoundEvents.ENDERMAN_TELEPORT, 1, 0.7f);
                        return true;
                    }));

    /** The swarm answers when you reign. */
    public static final Item ANT_QUEEN_CROWN = relic("ant_queen_crown", ModEntities.ANT_QUEEN, 30,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.HASTE, 0))
                    .active((p, level) -> {
                        RelicAllies.summon(p, level, ModEntities.SOLDIER_ANT, 3, 400);
                        RelicPowers.sound(level, p, SoundEvents.BEEHIVE_EXIT, 1.2f, 0.6f);
                        return true;
                    }));

    /** Heavy kanabo sweep; foes crack and crawl. */
    public static final Item ONI_KANABO = relic("oni_kanabo", ModEntities.ONI, 10,
            r -> r.weapon(10, 0.8)
                    .onHit((p, level, target) -> target.addEffect(
                            new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), p))
                    .active((p, level) -> {
                        // Every enemy within 4 blocks takes 8 damage and a mostly upward shove, so
                        // the slowness from the on-hit rule is separate from this sweep.
                        for (LivingEntity e : RelicPowers.enemies(p, 4)) {
                            RelicPowers.hurt(level, p, e, 8);
                            RelicPowers.push(p, e, 0.4, 0.8);
                        }
                        level.sendParticles(ParticleTypes.EXPLOSION, p.getX(), p.getY() + 0.2, p.getZ(),
                                4, 1.5, 0.1, 1.5, 0);
                        RelicPowers.sound(level, p, SoundEvents.GENERIC_EXPLODE.value(), 0.8f, 0.8f);
                        return true;
                    }));

    /** Leap forward and up; falls are cushioned. */
    public static final Item VALKYRIE_SPEAR = relic("valkyrie_spear", ModEntities.VALKYRIE, 5,
            r -> r.weapon(8, 1.1)
                    .attribute(Attributes.SAFE_FALL_DISTANCE, 256, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        // Launches the player before sending particles; the spear's
                        // SAFE_FALL_DISTANCE of 256 on the HAND group is what cushions the landing
                        // while the spear is held in either hand.
                        RelicPowers.launch(p, 1.3, 1.1);
                        level.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY(), p.getZ(),
                                15, 0.4, 0.1, 0.4, 0.05);
                        RelicPowers.sound(level, p, SoundEvents.PHANTOM_FLAP, 1, 1.2f);
                        return true;
                    }));

    /** Lightning strikes the three nearest threats. */
    public static final Item THUNDER_FEATHER = relic("thunder_feather", ModEntities.THUNDERBIRD, 15,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.SPEED, 0))
                    .active((p, level) -> {
                        // Sorts by squared distance, which keeps the order of true distance
                        // without a square root, then keeps at most the three nearest.
                        var targets = RelicPowers.enemies(p, 12).stream()
                                .sorted((a, b) -> Double.compare(a.distanceToSqr(p), b.distanceToSqr(p)))
                                .limit(3).toList();
                        // With nobody within 12 blocks the active returns false, so no strike
                        // happens.
                        if (targets.isEmpty()) return false;
                        for (LivingEntity e : targets) {
                            // create can return null, so a missing bolt still lets the 8 damage
                            // below go through; the bolt is visual only, which means it neither
                            // burns nor hurts, and all the damage comes from the hurt call.
                            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                            if (bolt != null) {
                                bolt.snapTo(e.getX(), e.getY(), e.getZ());
                                bolt.setVisualOnly(true);
                                level.addFreshEntity(bolt);
                            }
                            RelicPowers.hurt(level, p, e, 8);
                        }
                        return true;
                    }));

    /** An obsidian pulse that shoves the room away from you. */
    public static final Item OBSIDIAN_HEART = relic("obsidian_heart", ModEntities.OBSIDIAN_GOLEM, 12,
            r -> r.attribute(Attributes.KNOCKBACK_RESISTANCE, 1, EquipmentSlotGroup.HAND)
                    .attribute(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, 1, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        // All enemies within 6 blocks take 4 damage and a strong outward push of
                        // 2.0, so the pulse clears space rather than killing.
                        for (LivingEntity e : RelicPowers.enemies(p, 6)) {
                            RelicPowers.hurt(level, p, e, 4);
                            RelicPowers.push(p, e, 2.0, 0.5);
                        }
                        RelicPowers.ring(level, p, ParticleTypes.LARGE_SMOKE, 3, 24);
                        RelicPowers.sound(level, p, SoundEvents.WARDEN_SONIC_BOOM, 0.8f, 1.2f);
                        return true;
                    }));

    /** A tusk-stamp: heavy blow, AoE stomp that slows, and the wearer dug in. */
    public static final Item MAMMOTH_TUSK = relic("mammoth_tusk", ModEntities.MAMMOTH, 15,
            r -> r.weapon(8, 1.0).attribute(Attributes.MAX_HEALTH, 4, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        for (LivingEntity e : RelicPowers.enemies(p, 5)) {
                            RelicPowers.hurt(level, p, e, 5);
                            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 2), p);
                        }
                        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 120, 0));
                        RelicPowers.ring(level, p, ParticleTypes.SNOWFLAKE, 3, 24);
                        RelicPowers.sound(level, p, SoundEvents.RAVAGER_STEP, 1.5f, 0.5f);
                        return true;
                    }));

    /** A roar that weakens and slows nearby enemies and strengthens the wearer. */
    public static final Item TREX_SKULL = relic("trex_skull", ModEntities.TREX, 25,
            r -> r.attribute(Attributes.ATTACK_DAMAGE, 3, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        for (LivingEntity e : RelicPowers.enemies(p, 10)) {
                            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1), p);
                            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 120, 0), p);
                        }
                        p.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 200, 0));
                        RelicPowers.sound(level, p, SoundEvents.RAVAGER_ROAR, 1.5f, 0.6f);
                        return true;
                    }));

    /** Wards off poison and hunger; drains nearby enemies to heal the wearer. */
    public static final Item LICH_PHYLACTERY = relic("lich_phylactery", ModEntities.LICH, 15,
            r -> r.passive((p, level) -> {
                        p.removeEffect(MobEffects.POISON);
                        p.removeEffect(MobEffects.HUNGER);
                    })
                    .active((p, level) -> {
                        // Counts 4 health for each enemy whose hurt call reported success, so
                        // blocked or immune targets add nothing.
                        float stolen = 0;
                        for (LivingEntity e : RelicPowers.enemies(p, 7)) {
                            if (RelicPowers.hurt(level, p, e, 4)) {
                                stolen += 4;
                                level.sendParticles(ParticleTypes.SOUL, e.getX(), e.getY() + 1, e.getZ(),
                                        6, 0.2, 0.3, 0.2, 0.02);
                            }
                        }
                        // With nothing drained the active returns false; otherwise healing is
                        // capped at 10, so three successful hits (12 stolen) heal 10 and two hits
                        // heal 8.
                        if (stolen <= 0) return false;
                        p.heal(Math.min(10, stolen));
                        RelicPowers.sound(level, p, SoundEvents.SOUL_ESCAPE.value(), 1.5f, 0.8f);
                        return true;
                    }));

    /** Water breathing and dolphin's grace; pulls nearby enemies in and blinds them. */
    public static final Item KRAKEN_TENTACLE = relic("kraken_tentacle", ModEntities.KRAKEN, 12,
            r -> r.passive((p, level) -> {
                        RelicPowers.keep(p, MobEffects.WATER_BREATHING, 0);
                        RelicPowers.keep(p, MobEffects.DOLPHINS_GRACE, 0);
                    })
                    .active((p, level) -> {
                        // Returns false when no enemy is within 10 blocks, so the pull happens
                        // only with a target.
                        var targets = RelicPowers.enemies(p, 10);
                        if (targets.isEmpty()) return false;
                        for (LivingEntity e : targets) {
                            // A negative strength reverses the push, drawing each enemy toward the
                            // player rather than away.
                            RelicPowers.push(p, e, -1.2, 0.3);
                            e.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0), p);
                        }
                        level.sendParticles(ParticleTypes.SQUID_INK, p.getX(), p.getY() + 1, p.getZ(),
                                30, 1.5, 0.5, 1.5, 0.05);
                        RelicPowers.sound(level, p, SoundEvents.SQUID_SQUIRT, 1.5f, 0.6f);
                        return true;
                    }));

    /** Binds the dead to your side, and hits harder against the undead. */
    public static final Item ANUBIS_SCEPTER = relic("anubis_scepter", ModEntities.ANUBIS, 30,
            r -> r.onHit((p, level, target) -> {
                        // A hit on an undead foe deals 4 extra damage.
                        if (target.isInvertedHealAndHarm()) RelicPowers.hurt(level, p, target, 4);
                    })
                    .active((p, level) -> {
                        RelicAllies.summon(p, level, ModEntities.MUMMY, 2, 400);
                        RelicPowers.sound(level, p, SoundEvents.HUSK_AMBIENT, 1.2f, 0.6f);
                        return true;
                    }));

    /** Fire resistance, and a cone of flame that burns everything in front. */
    public static final Item DRAKE_SCALE = relic("drake_scale", ModEntities.FIRE_DRAKE, 8,
            r -> r.passive((p, level) -> {
                        RelicPowers.keep(p, MobEffects.FIRE_RESISTANCE, 0);
                    })
                    .active((p, level) -> {
                        // Each enemy in the frontal cone within 7 blocks takes 6 damage and burns
                        // for 100 ticks.
                        for (LivingEntity e : RelicPowers.enemiesInFront(p, 7, 0.7)) {
                            RelicPowers.hurt(level, p, e, 6);
                            e.igniteForTicks(100);
                        }
                        Vec3 look = p.getLookAngle();
                        // The particle spread grows with distance (0.15 per block, up to 0.9 at
                        // block 6), drawing a widening cone from the eyes, offset 0.3 below eye
                        // height.
                        for (int i = 1; i <= 6; i++) {
                            Vec3 where = p.getEyePosition().add(look.scale(i));
                            level.sendParticles(ParticleTypes.FLAME, where.x, where.y - 0.3, where.z,
                                    6, 0.15 * i, 0.15 * i, 0.15 * i, 0.01);
                        }
                        RelicPowers.sound(level, p, SoundEvents.BLAZE_SHOOT, 1.2f, 0.6f);
                        return true;
                    }));

    /** Periodic absorption while carried, and a fan of arrows. */
    public static final Item SKELETON_KING_BLADE = relic("skeleton_king_blade", ModEntities.SKELETON_KING, 5,
            r -> r.weapon(9, 1.6)
                    .passive((p, level) -> {
                        // Fires once every 600 ticks of the player's own tick counter, and only
                        // when absorption has run out, so it never stacks on existing absorption;
                        // the effect is ambient, hides its particles and shows its icon.
                        if (p.tickCount % 600 == 0 && p.getAbsorptionAmount() <= 0) {
                            p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, 0, true, false, true));
                        }
                    })
                    .active((p, level) -> {
                        // Five arrows, ten degrees apart.
                        for (float yaw = -20; yaw <= 20; yaw += 10) {
                            // The loop runs at -20, -10, 0, 10 and 20, giving five arrows; float
                            // steps of 10 are exact, so the end value 20 is reached.
                            RelicPowers.shoot(level, p, VersusProjectile.Spec.magic(Items.ARROW, 6, 2), yaw);
                        }
                        RelicPowers.sound(level, p, SoundEvents.SKELETON_SHOOT, 1, 0.8f);
                        return true;
                    }));

    /** Slowly re-knits the wearer, and bursts poison on one point. */
    public static final Item HYDRA_HEART = relic("hydra_heart", ModEntities.HYDRA, 6,
            r -> r.passive((p, level) -> {
                        // Heals one point every 50 ticks (2.5 seconds) while below maximum health.
                        if (p.tickCount % 50 == 0 && p.getHealth() < p.getMaxHealth()) {
                            p.heal(1);
                        }
                    })
                    .active((p, level) -> {
                        // Aim point: what you look at, as far as 12 blocks; an empty sky plants the
                        // blast in front of you.
                        net.minecraft.world.phys.HitResult hit = p.pick(12, 0, false);
                        // A miss puts the aim point 12 blocks along the look direction from the
                        // eyes, so a blast never lands farther than 12 blocks away.
                        Vec3 at = hit.getType() == net.minecraft.world.phys.HitResult.Type.MISS
                                ? p.getEyePosition().add(p.getLookAngle().scale(12)) : hit.getLocation();
                        // The 16-block search covers every target: the aim point is at most 12
                        // blocks away and the burst reaches 4 further.
                        for (LivingEntity e : RelicPowers.enemies(p, 16)) {
                            // A squared distance of 16 means within 4 blocks of the aim point; an
                            // enemy 3 blocks from it (9) is poisoned, one 5 blocks away (25) is
                            // not.
                            if (e.distanceToSqr(at) <= 16) {
                                e.addEffect(new MobEffectInstance(MobEffects.POISON, 120, 1), p);
                                RelicPowers.hurt(level, p, e, 2);
                            }
                        }
                        level.sendParticles(ParticleTypes.ITEM_SLIME, at.x, at.y + 0.5, at.z,
                                40, 2.0, 0.6, 2.0, 0.05);
                        RelicPowers.sound(level, p, SoundEvents.SLIME_SQUISH, 1.2f, 0.6f);
                        return true;
                    }));

    /** A fire-charge barrage, and a feather that cheats the grave once per cooldown. */
    public static final Item PHOENIX_FEATHER = relic("phoenix_feather", ModEntities.PHOENIX, 4,
            r -> r.active((p, level) -> {
                        // Three fire charges at -10, 0 and 10 degrees; the death-cheating half of
                        // the feather lives in init() and rebirth().
                        for (float yaw = -10; yaw <= 10; yaw += 10) {
                            RelicPowers.shoot(level, p, VersusProjectile.Spec.magic(Items.FIRE_CHARGE, 6, 1.6f)
                                    .fire(80).trail(ParticleTypes.FLAME), yaw);
                        }
                        RelicPowers.sound(level, p, SoundEvents.BLAZE_SHOOT, 1, 1.2f);
                        return true;
                    }));

    /** Speed and strength at low health, and a pounce on the targeted foe. */
    public static final Item FENRIR_FANG = relic("fenrir_fang", ModEntities.FENRIR, 8,
            r -> r.weapon(10, 1.2)
                    .passive((p, level) -> {
                        // Applies only while health is below half of maximum: at 20 max health,
                        // 9.5 counts and 10 does not.
                        if (p.getHealth() < p.getMaxHealth() * 0.5f) {
                            RelicPowers.keep(p, MobEffects.SPEED, 1);
                            RelicPowers.keep(p, MobEffects.STRENGTH, 0);
                        }
                    })
                    .active((p, level) -> {
                        LivingEntity mark = RelicPowers.lookedAt(p, 14);
                        if (mark == null) return false;
                        // Velocity is a quarter of the horizontal offset plus a fixed 0.45 lift,
                        // so a target 8 blocks away along x gives an x speed of 2.0.
                        Vec3 toward = mark.position().subtract(p.position());
                        p.setDeltaMovement(toward.x * 0.25, 0.45, toward.z * 0.25);
                        // Flags the player so the server sends the new motion to their client; a
                        // server-side velocity change on a player would not otherwise reach it.
                        p.needsSync = true;
                        // Damage and wither land immediately on use, not when the pounce arrives.
                        RelicPowers.hurt(level, p, mark, 10);
                        mark.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0), p);
                        RelicPowers.sound(level, p, SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.ANGRY)
                                .adultSounds().growlSound().value(), 1.5f, 0.6f);
                        return true;
                    }));

    /** Defiance of death and gravity alike. */
    public static final Item CELESTIAL_PEARL = relic("celestial_pearl", ModEntities.CELESTIAL_DRAGON, 45,
            r -> r.attribute(Attributes.GRAVITY, -0.3, EquipmentSlotGroup.HAND,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                    .attribute(Attributes.JUMP_STRENGTH, 0.2, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        // Heals 30% of max health, 6 points at a max of 20.
                        p.heal(p.getMaxHealth() * 0.3f);
                        // Collects the harmful effects into a list before removing them, so the
                        // active-effects map is not changed while it is being streamed.
                        p.getActiveEffects().stream()
                                .filter(e -> e.getEffect().value().getCategory()
                                        == net.minecraft.world.effect.MobEffectCategory.HARMFUL)
                                .map(MobEffectInstance::getEffect).toList()
                                .forEach(p::removeEffect);
                        // Resistance II for 100 ticks follows the cleanse, so it is not removed by
                        // it.
                        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 1));
                        level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1, p.getZ(),
                                40, 0.8, 0.8, 0.8, 0.08);
                        RelicPowers.sound(level, p, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 1.4f);
                        return true;
                    }));

    /** Regeneration while carried; heals and cleanses harmful effects. */
    public static final Item UNICORN_HORN = relic("unicorn_horn", ModEntities.UNICORN, 40,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.REGENERATION, 0))
                    .active((p, level) -> {
                        // Heals a flat 8, then strips only harmful effects, leaving the passive's
                        // regeneration in place.
                        p.heal(8);
                        p.getActiveEffects().stream()
                                .filter(e -> e.getEffect().value().getCategory()
                                        == net.minecraft.world.effect.MobEffectCategory.HARMFUL)
                                .map(MobEffectInstance::getEffect).toList()
                                .forEach(p::removeEffect);
                        level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1, p.getZ(),
                                30, 0.6, 0.8, 0.6, 0.05);
                        RelicPowers.sound(level, p, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f, 1.6f);
                        return true;
                    }));

    /** Charms a small host to your side. */
    public static final Item FAIRY_SCEPTER = relic("fairy_scepter", ModEntities.FAIRY_QUEEN, 45,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.SLOW_FALLING, 0))
                    .active((p, level) -> {
                        RelicAllies.summon(p, level, ModEntities.FAIRY, 3, 400);
                        RelicPowers.sound(level, p, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1.4f);
                        return true;
                    }));

    /** Heat given form; its pulse cooks everything close. */
    public static final Item LAVA_CORE = relic("lava_core", ModEntities.LAVA_GOLEM, 20,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.FIRE_RESISTANCE, 0))
                    .active((p, level) -> {
                        // Returns false with no enemy within 5 blocks, so no flames or sound are
                        // spent.
                        var enemies = RelicPowers.enemies(p, 5);
                        if (enemies.isEmpty()) return false;
                        for (LivingEntity e : enemies) {
                            RelicPowers.hurt(level, p, e, 6);
                            e.igniteForTicks(100);
                        }
                        RelicPowers.ring(level, p, ParticleTypes.FLAME, 4, 32);
                        RelicPowers.sound(level, p, SoundEvents.BLAZE_SHOOT, 1.2f, 0.6f);
                        return true;
                    }));

    /** Its hammer answers in tremors. */
    public static final Item TITAN_HAMMER = relic("titan_hammer", ModEntities.STONE_TITAN, 15,
            r -> r.weapon(11, 0.8).attribute(Attributes.KNOCKBACK_RESISTANCE, 0.5, EquipmentSlotGroup.HAND)
                    .active((p, level) -> {
                        // Returns false with no enemy within 6 blocks; otherwise each one takes 8
                        // damage and a mostly upward push.
                        var enemies = RelicPowers.enemies(p, 6);
                        if (enemies.isEmpty()) return false;
                        for (LivingEntity e : enemies) {
                            RelicPowers.hurt(level, p, e, 8);
                            RelicPowers.push(p, e, 0.3, 0.9);
                        }
                        level.sendParticles(ParticleTypes.EXPLOSION, p.getX(), p.getY(), p.getZ(),
                                3, 1.5, 0.1, 1.5, 0);
                        RelicPowers.ring(level, p, ParticleTypes.CLOUD, 5, 36);
                        RelicPowers.sound(level, p, SoundEvents.ANVIL_LAND, 1.2f, 0.5f);
                        return true;
                    }));

    /** A horseman's lantern marks nearby foes; its thrown lanterns burn. */
    public static final Item HORSEMAN_LANTERN = relic("horseman_lantern", ModEntities.HEADLESS_HORSEMAN, 6,
            r -> r.passive((p, level) -> {
                        // Runs every 20 ticks and gives Glowing for 40 ticks, so the outline
                        // overlaps and stays continuous while enemies remain within 12 blocks.
                        if (p.tickCount % 20 == 0) {
                            for (LivingEntity e : RelicPowers.enemies(p, 12)) {
                                e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, true, false), p);
                            }
                        }
                    })
                    .active((p, level) -> {
                        RelicPowers.shoot(level, p, VersusProjectile.Spec.boulder(Items.JACK_O_LANTERN, 8,
                                        1.3f, 2.5).fire(100).trail(ParticleTypes.FLAME), 0);
                        RelicPowers.sound(level, p, SoundEvents.BLAZE_SHOOT, 1, 0.8f);
                        return true;
                    }));

    /** Calls the hollow allies. */
    public static final Item PUMPKIN_CROWN = relic("pumpkin_crown", ModEntities.PUMPKIN_KING, 40,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.SATURATION, 0))
                    .active((p, level) -> {
                        RelicAllies.summon(p, level, ModEntities.CURSED_PUMPKIN, 2, 400);
                        RelicPowers.sound(level, p, SoundEvents.WITCH_CELEBRATE, 1, 0.8f);
                        return true;
                    }));

    /** Hits wither; every reaping mends you. */
    public static final Item REAPER_SCYTHE = relic("reaper_scythe", ModEntities.GRIM_REAPER, 20,
            r -> r.weapon(10, 0.9)
                    .onHit((p, level, target) -> target.addEffect(
                            new MobEffectInstance(MobEffects.WITHER, 60, 1), p))
                    .active((p, level) -> {
                        // Returns false when no enemy is within 5 blocks.
                        var enemies = RelicPowers.enemies(p, 5);
                        if (enemies.isEmpty()) return false;
                        for (LivingEntity e : enemies) {
                            RelicPowers.hurt(level, p, e, 6);
                            // Heals 2 per enemy in range whether or not the hurt call succeeded,
                            // so four enemies heal 8.
                            p.heal(2);
                            level.sendParticles(ParticleTypes.SOUL, e.getX(), e.getY() + 1, e.getZ(),
                                    6, 0.2, 0.3, 0.2, 0.02);
                        }
                        RelicPowers.ring(level, p, ParticleTypes.SWEEP_ATTACK, 3, 12);
                        RelicPowers.sound(level, p, SoundEvents.PLAYER_ATTACK_SWEEP, 1.4f, 0.6f);
                        return true;
                    }));

    /** Haste while carried; fires an iron block. */
    public static final Item STEAM_CANNON = relic("steam_cannon", ModEntities.STEAM_TANK, 8,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.HASTE, 1))
                    .active((p, level) -> {
                        // A heavier boulder spec with extra knockback and a smoke trail, fired
                        // straight ahead (yaw offset 0).
                        RelicPowers.shoot(level, p, VersusProjectile.Spec.boulder(Items.IRON_BLOCK, 10, 1.2f, 3)
                                .knockback(1.2).trail(ParticleTypes.LARGE_SMOKE), 0);
                        RelicPowers.sound(level, p, SoundEvents.GENERIC_EXPLODE.value(), 0.8f, 1.6f);
                        return true;
                    }));

    /** Strength while carried; a rocket dash that rams everything in the lane. */
    public static final Item COLOSSUS_REACTOR = relic("colossus_reactor", ModEntities.MECH_COLOSSUS, 10,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.STRENGTH, 0))
                    .active((p, level) -> {
                        // The same flattened-look lane test as the minotaur charge, with a
                        // slightly stronger launch and a lighter push.
                        Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
                        RelicPowers.launch(p, 2.4, 0.3);
                        for (LivingEntity e : RelicPowers.enemies(p, 8)) {
                            Vec3 toE = e.position().subtract(p.position()).multiply(1, 0, 1);
                            double along = toE.dot(look);
                            if (along > 0 && along < 8 && toE.subtract(look.scale(along)).length() < 1.8) {
                                RelicPowers.hurt(level, p, e, 8);
                                RelicPowers.push(p, e, 1.0, 0.4);
                            }
                        }
                        level.sendParticles(ParticleTypes.FLAME, p.getX(), p.getY() + 0.5, p.getZ(),
                                20, 0.3, 0.2, 0.3, 0.05);
                        RelicPowers.sound(level, p, SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.4f, 0.7f);
                        return true;
                    }));

    /** It lifts the mind as well as bodies; foes in front float away. */
    public static final Item PSYCHIC_CRYSTAL = relic("psychic_crystal", ModEntities.ALIEN_OVERLORD, 15,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.NIGHT_VISION, 0))
                    .active((p, level) -> {
                        // Returns false when no enemy is in the 10-block frontal cone; each one
                        // caught takes 5 damage and Levitation IV for 25 ticks.
                        var enemies = RelicPowers.enemiesInFront(p, 10, 0.5);
                        if (enemies.isEmpty()) return false;
                        for (LivingEntity e : enemies) {
                            RelicPowers.hurt(level, p, e, 5);
                            e.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 25, 3), p);
                            level.sendParticles(ParticleTypes.REVERSE_PORTAL, e.getX(), e.getY() + 0.5, e.getZ(),
                                    20, 0.4, 0.4, 0.4, 0.1);
                        }
                        RelicPowers.sound(level, p, SoundEvents.EVOKER_CAST_SPELL, 1.2f, 0.7f);
                        return true;
                    }));

    /** Cures poison while carried; summons mushlings. */
    public static final Item MUSHROOM_CROWN = relic("mushroom_crown", ModEntities.MUSHROOM_KING, 40,
            r -> r.passive((p, level) -> {
                        p.removeEffect(MobEffects.POISON);
                    })
                    .active((p, level) -> {
                        RelicAllies.summon(p, level, ModEntities.MUSHLING, 3, 400);
                        RelicPowers.sound(level, p, SoundEvents.MOSS_PLACE, 1.5f, 0.6f);
                        return true;
                    }));

    /** Infernal fire rains on the three nearest foes. */
    public static final Item DEMON_HORN = relic("demon_horn", ModEntities.DEMON_LORD, 20,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.FIRE_RESISTANCE, 0))
                    .active((p, level) -> {
                        // Sorted by squared distance to the player and cut to the three nearest
                        // within 16 blocks.
                        var enemies = RelicPowers.enemies(p, 16).stream()
                                .sorted(Comparator.comparingDouble(e -> e.distanceToSqr(p)))
                                .limit(3).toList();
                        if (enemies.isEmpty()) return false;
                        for (LivingEntity e : enemies) {
                            // Draws a falling column of flame from 8 blocks above each target down
                            // to 1 block above its feet.
                            for (int i = 0; i < 8; i++) {
                                level.sendParticles(ParticleTypes.FLAME, e.getX(), e.getY() + 8 - i, e.getZ(),
                                        3, 0.15, 0.15, 0.15, 0);
                            }
                            level.sendParticles(ParticleTypes.EXPLOSION, e.getX(), e.getY() + 0.5, e.getZ(),
                                    1, 0, 0, 0, 0);
                            RelicPowers.hurt(level, p, e, 8);
                            e.igniteForTicks(80);
                        }
                        RelicPowers.sound(level, p, SoundEvents.GENERIC_EXPLODE.value(), 1, 1.2f);
                        return true;
                    }));

    /** Periodic absorption while carried; heals the wearer and smites nearby foes. */
    public static final Item SERAPH_HALO = relic("seraph_halo", ModEntities.SERAPH, 20,
            r -> r.passive((p, level) -> {
                        // Same absorption rule as the skeleton king blade: every 600 ticks, only
                        // while absorption is empty.
                        if (p.tickCount % 600 == 0 && p.getAbsorptionAmount() <= 0) {
                            p.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 600, 0, true, false, true));
                        }
                    })
                    .active((p, level) -> {
                        // The heal always happens, even with no enemies in range, and the active
                        // still returns true.
                        p.heal(6);
                        for (LivingEntity e : RelicPowers.enemies(p, 6)) {
                            RelicPowers.hurt(level, p, e, 6);
                            e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0), p);
                        }
                        RelicPowers.ring(level, p, ParticleTypes.END_ROD, 4, 32);
                        level.sendParticles(ParticleTypes.END_ROD, p.getX(), p.getY() + 1, p.getZ(),
                                30, 0.5, 1, 0.5, 0.05);
                        RelicPowers.sound(level, p, SoundEvents.BEACON_ACTIVATE, 1.2f, 1.4f);
                        return true;
                    }));

    /** Water breathing while carried; a brief ghostly invisibility with resistance. */
    public static final Item CAPTAIN_SABER = relic("captain_saber", ModEntities.GHOST_CAPTAIN, 30,
            r -> r.weapon(8, 1.6).passive((p, level) -> RelicPowers.keep(p, MobEffects.WATER_BREATHING, 0))
                    .active((p, level) -> {
                        // Both effects hide their particles but show their icons, so the player
                        // sees the timers while others see no swirl.
                        p.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 100, 0, false, false, true));
                        p.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 1, false, false, true));
                        level.sendParticles(ParticleTypes.SOUL, p.getX(), p.getY() + 1, p.getZ(),
                                30, 0.5, 0.8, 0.5, 0.03);
                        RelicPowers.sound(level, p, SoundEvents.VEX_CHARGE, 1.2f, 0.5f);
                        return true;
                    }));

    /** Hits slow; summons gummy bears. */
    public static final Item ROYAL_LOLLIPOP = relic("royal_lollipop", ModEntities.CANDY_KING, 40,
            r -> r.weapon(9, 1.0)
                    .onHit((p, level, target) -> target.addEffect(
                            new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), p))
                    .active((p, level) -> {
                        // Summons two gummy bears; the slowing comes from the on-hit rule, not the
                        // active.
                        RelicAllies.summon(p, level, ModEntities.GUMMY_BEAR, 2, 400);
                        RelicPowers.sound(level, p, SoundEvents.SLIME_JUMP, 1.5f, 0.8f);
                        return true;
                    }));

    /** Night vision while carried; a burst that throws and slows nearby foes. */
    public static final Item WORM_FANG = relic("worm_fang", ModEntities.COLOSSAL_WORM, 15,
            r -> r.weapon(10, 1.0).passive((p, level) -> RelicPowers.keep(p, MobEffects.NIGHT_VISION, 0))
                    .active((p, level) -> {
                        // Returns false when no enemy is within 6 blocks; each one is hurt, thrown
                        // up and given Slowness II for 3 seconds.
                        var enemies = RelicPowers.enemies(p, 6);
                        if (enemies.isEmpty()) return false;
                        for (LivingEntity e : enemies) {
                            RelicPowers.hurt(level, p, e, 7);
                            RelicPowers.push(p, e, 0.4, 0.8);
                            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), p);
                        }
                        RelicPowers.ring(level, p, ParticleTypes.POOF, 5, 36);
                        RelicPowers.sound(level, p, SoundEvents.ROOTED_DIRT_BREAK, 1.5f, 0.4f);
                        return true;
                    }));

    /** Cures poison and grants water breathing; a poisonous breath in front. */
    public static final Item SERPENT_SCALE = relic("serpent_scale", ModEntities.JORMUNGANDR, 12,
            r -> r.passive((p, level) -> {
                        p.removeEffect(MobEffects.POISON);
                        RelicPowers.keep(p, MobEffects.WATER_BREATHING, 0);
                    })
                    .active((p, level) -> {
                        Vec3 look = p.getLookAngle();
                        // Particle spread grows by 0.1 sideways and 0.05 vertically per block, out
                        // to 8 blocks from the eyes.
                        for (int i = 1; i <= 8; i++) {
                            Vec3 where = p.getEyePosition().add(look.scale(i));
                            level.sendParticles(ParticleTypes.SNEEZE, where.x, where.y, where.z,
                                    3, 0.1 * i, 0.05 * i, 0.1 * i, 0.02);
                        }
                        // Damage and Poison II for 5 seconds apply to enemies in the 8-block
                        // frontal cone, whether or not the particles reached them.
                        for (LivingEntity e : RelicPowers.enemiesInFront(p, 8, 0.7)) {
                            RelicPowers.hurt(level, p, e, 6);
                            e.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1), p);
                        }
                        RelicPowers.sound(level, p, SoundEvents.CREEPER_PRIMED, 1.2f, 0.6f);
                        return true;
                    }));

    /** Cures darkness while carried; a sonic boom down the look direction. */
    public static final Item WARDEN_HEART = relic("warden_heart", EntityTypes.WARDEN, 10,
            r -> r.passive((p, level) -> p.removeEffect(MobEffects.DARKNESS))
                    .active((p, level) -> {
                        // Fifteen sonic boom particles, one per block along the full look vector,
                        // pitch included.
                        Vec3 eye = p.getEyePosition();
                        Vec3 look = p.getLookAngle();
                        for (int i = 1; i <= 15; i++) {
                            Vec3 where = eye.add(look.scale(i));
                            level.sendParticles(ParticleTypes.SONIC_BOOM, where.x, where.y, where.z,
                                    1, 0, 0, 0, 0);
                        }
                        for (LivingEntity e : RelicPowers.enemies(p, 15)) {
                            // Measure from the centre of the target's box, widening the beam by half
                            // its width.
                            var body = e.getBoundingBox();
                            // Measures from the centre of the target's box, so tall mobs are
                            // judged by their middle rather than their feet.
                            Vec3 toE = body.getCenter().subtract(eye);
                            double along = toE.dot(look);
                            if (along > 0 && along < 15
                                    && toE.subtract(look.scale(along)).length() < 1.5 + e.getBbWidth() * 0.5) {
                                // Uses the vanilla sonic boom damage source with the player as
                                // attacker, rather than RelicPowers.hurt, for a flat 10.
                                e.hurtServer(level, level.damageSources().sonicBoom(p),
                                        10);
                                RelicPowers.push(p, e, 1.2, 0.4);
                            }
                        }
                        RelicPowers.sound(level, p, SoundEvents.WARDEN_SONIC_BOOM, 2, 1);
                        return true;
                    }));

    /**
     * Movement speed rises by 10% of base while held in either hand; the active is
     * TimeRewind.rewind, whose class init() sets up.
     */
    public static final Item CHRONARCH_HOURGLASS = relic("chronarch_hourglass", ModEntities.CHRONARCH, 25,
            r -> r.attribute(Attributes.MOVEMENT_SPEED, 0.1, EquipmentSlotGroup.HAND,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
                    .active(TimeRewind::rewind));

    /** Cures darkness and blindness while carried; summons dream sheep decoys. */
    public static final Item DREAMCATCHER = relic("dreamcatcher", ModEntities.MORPHEUS, 35,
            r -> r.passive((p, level) -> {
                        p.removeEffect(MobEffects.DARKNESS);
                        p.removeEffect(MobEffects.BLINDNESS);
                    })
                    .active(BossRelics::dreamDecoys));

    /** Reach of the leviathan heart's tidal wave. */
    public static final double TIDAL_WAVE_RADIUS = 8;

    /**
     * The tidal wave active is defined below and reaches TIDAL_WAVE_RADIUS; this field may read
     * that constant even though it sits above it, because a constant static final double is fixed
     * at compile time.
     */
    public static final Item LEVIATHAN_HEART = relic("leviathan_heart", ModEntities.LEVIATHAN, 30,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.WATER_BREATHING, 0))
                    .active(BossRelics::tidalWave));

    /**
     * The active hands off to EmberAura.ignite, and EmberAura.init is among the calls in init().
     */
    public static final Item FORGE_EMBER = relic("forge_ember", ModEntities.HEPHAESTUS, 40,
            r -> r.passive((p, level) -> RelicPowers.keep(p, MobEffects.FIRE_RESISTANCE, 0))
                    .active(EmberAura::ignite));

    /**
     * The active hands off to LifeTree.plant, and LifeTree.init is among the calls in init().
     */
    public static final Item YGGDRASIL_SEED = relic("yggdrasil_seed", ModEntities.ROOT_MOTHER, 45,
            r -> r.passive((p, level) -> p.removeEffect(MobEffects.POISON))
                    .active(LifeTree::plant));

    /**
     * The only behaviour is the active, MirrorWard.ward; MirrorWard.init is among the calls in
     * init().
     */
    public static final Item REFLECTION_SHARD = relic("reflection_shard", ModEntities.REFLECTION, 40,
            r -> r.active(MirrorWard::ward));

    /**
     * Both the passive and the active come from AbsoluteZero.
     */
    public static final Item ABSOLUTE_ZERO_CRYSTAL = relic("absolute_zero_crystal", ModEntities.WINTER_QUEEN, 40,
            r -> r.passive(AbsoluteZero::thaw)
                    .active(AbsoluteZero::freeze));

    /**
     * The active marks through CharonObol, whose init() is among the calls in init().
     */
    public static final Item CHARON_OBOL = relic("charon_obol", ModEntities.THANATOS, 30,
            r -> r.active(CharonObol::mark));

    /**
     * The only behaviour is the StormEye.chain active.
     */
    public static final Item STORM_EYE = relic("storm_eye", ModEntities.FULGURION, 25,
            r -> r.active(StormEye::chain));

    /**
     * The only behaviour is the ArchitectDie.throwDie active.
     */
    public static final Item ARCHITECT_DIE = relic("architect_die", ModEntities.ARCHITECT, 30,
            r -> r.active(ArchitectDie::throwDie));

    /**
     * Private so the class is only a holder of static fields and helpers.
     */
    private BossRelics() {
    }

    public static List<BossRelicItem> all() {
        // Returns an unmodifiable snapshot, so callers cannot add to or reorder the list that
        // forBoss searches.
        return List.copyOf(RELICS);
    }

    /**
     * Whether the item is a relic, the infinity chestplate, or a transcendent item or piece of gear.
     */
    public static boolean isUnique(Item item) {
        // True for any BossRelicItem, the infinity chestplate, any TranscendentItem, or any item
        // TranscendentGear.isGear accepts.
        return item instanceof BossRelicItem
                || item == ModItems.INFINITY_CHESTPLATE
                || item instanceof com.calvivex.infiniteversus.item.transcendent.TranscendentItem
                || TranscendentGear.isGear(item);
    }

    public static @Nullable BossRelicItem forBoss(EntityType<?> boss) {
        // Linear search in declaration order; the first relic for that entity type wins, and null
        // comes back when the boss has none.
        return RELICS.stream().filter(i -> i.relic().boss() == boss).findFirst().orElse(null);
    }

    /**
     * Must run once during startup, after the relic fields exist, so the helper classes and the
     * death listener are in place before play.
     */
    public static void init() {
        RelicAllies.init();
        TimeRewind.init();
        EmberAura.init();
        LifeTree.init();
        MirrorWard.init();
        CharonObol.init();
        // The phoenix feather's promise: a lethal blow becomes a rebirth while the feather is off cooldown.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            // Non-players, and players outside a server level, return true, which lets the death
            // go ahead untouched.
            if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
                return true;
            }
            // Scans every inventory stack, so a feather anywhere in the inventory counts, and the
            // first one not on cooldown is the one spent.
            for (ItemStack stack : player.getInventory()) {
                if (stack.is(PHOENIX_FEATHER) && !player.getCooldowns().isOnCooldown(stack)) {
                    rebirth(player, level, stack);
                    // Returning false cancels the death; rebirth has already restored health and
                    // started the feather's cooldown, so the next lethal blow within five minutes
                    // is allowed.
                    return false;
                }
            }
            return true;
        });
    }

    private static boolean tidalWave(ServerPlayer player, ServerLevel level) {
        // Every enemy within the radius takes 8 as a direct player attack and is pushed hard
        // outward.
        for (net.minecraft.world.entity.LivingEntity target : RelicPowers.enemies(player, TIDAL_WAVE_RADIUS)) {
            target.hurtServer(level, level.damageSources().playerAttack(player), 8);
            RelicPowers.push(player, target, 2.2, 0.6);
        }
        // Rings of splash particles spreading out to the wave's radius.
        for (double r = 1.5; r <= TIDAL_WAVE_RADIUS; r += 1.5) {
            // Rings sit at radii 1.5, 3, 4.5, 6 and 7.5 (9 exceeds 8), with six points per block
            // of radius: 9, 18, 27, 36 and 45 points, 135 in all.
            int points = (int) (r * 6);
            for (int i = 0; i < points; i++) {
                // Spaces the points evenly around the circle, so a ring of 9 points steps 40
                // degrees at a time.
                double a = Math.PI * 2 * i / points;
                level.sendParticles(ParticleTypes.SPLASH, player.getX() + Math.cos(a) * r,
                        player.getY() + 0.3, player.getZ() + Math.sin(a) * r, 2, 0.1, 0.3, 0.1, 0.1);
            }
        }
        level.sendParticles(ParticleTypes.BUBBLE_POP, player.getX(), player.getY() + 1, player.getZ(),
                40, 2.0, 0.6, 2.0, 0.1);
        RelicPowers.sound(level, player, SoundEvents.GENERIC_SPLASH, 2f, 0.6f);
        RelicPowers.sound(level, player, SoundEvents.ELDER_GUARDIAN_CURSE, 1f, 1.4f);
        return true;
    }

    /**
     * Summons three dream sheep decoys; every nearby mob except realm bosses turns its target to
     * a random decoy.
     */
    private static boolean dreamDecoys(ServerPlayer player, ServerLevel level) {
        // The count passed is three sheep; the sheep are then looked up again, because summon
        // returns nothing this method uses.
        RelicAllies.summon(player, level, ModEntities.DREAM_SHEEP, 3, 300);
        var decoys = level.getEntitiesOfClass(com.calvivex.infiniteversus.entity.realm.DreamSheep.class,
                player.getBoundingBox().inflate(4), s -> RelicAllies.isAllyOf(s, player));
        // With no decoy found, mobs keep their current targets, but the effects still play and the
        // active returns true.
        if (!decoys.isEmpty()) {
            for (var e : RelicPowers.enemies(player, 16)) {
                if (e instanceof net.minecraft.world.entity.Mob mob
                        && !(e instanceof com.calvivex.infiniteversus.entity.realm.RealmBoss)) {
                    // Each mob draws its own random decoy, so a crowd spreads across the sheep.
                    mob.setTarget(decoys.get(level.getRandom().nextInt(decoys.size())));
                }
            }
        }
        level.sendParticles(ParticleTypes.END_ROD, player.getX(), player.getY() + 1, player.getZ(),
                40, 1.5, 0.8, 1.5, 0.05);
        RelicPowers.sound(level, player, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 1.2f);
        return true;
    }

    /**
     * The gift behind {@link ServerLivingEntityEvents#ALLOW_DEATH}: a rekindling at half health,
     * a cleansing, and a burning wake, after which the feather goes on its long cooldown.
     */
    private static void rebirth(ServerPlayer player, ServerLevel level, ItemStack feather) {
        // Sets health to half of max rather than healing, so the result is 10 at a max of 20
        // whatever the blow was.
        player.setHealth(player.getMaxHealth() * 0.5f);
        // Clears every effect first, so the fire resistance and regeneration added next are the
        // only ones left.
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 400, 0));
        // Amplifier 1 is Regeneration II, for 200 ticks.
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        // The cooldown is set on the feather stack, so the death listener sees it as on cooldown
        // and lets the next lethal blow through.
        player.getCooldowns().addCooldown(feather, 6000); // five minutes
        level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getY() + 1, player.getZ(),
                60, 0.6, 1.0, 0.6, 0.1);
        level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, player.getX(), player.getY() + 1, player.getZ(),
                40, 0.6, 1.0, 0.6, 0.4);
        RelicPowers.sound(level, player, SoundEvents.TOTEM_USE, 1f, 1.2f);
    }

    // --- registration machinery ---

    private static final class Builder {
        /**
         * Used both as the item id and as the prefix of every attribute modifier id this builder
         * creates.
         */
        private final String id;
        /**
         * One shared builder collects every modifier from weapon() and attribute(), and relic()
         * builds it once at the end.
         */
        private final ItemAttributeModifiers.Builder attributes = ItemAttributeModifiers.builder();
        /**
         * relic() attaches the modifiers only when this is set, so relics with none keep the
         * default item attributes.
         */
        private boolean hasAttributes;
        private @Nullable Passive passive;
        private @Nullable OnHit onHit;
        /**
         * The default active returns false, so a relic set up without active() never reports an
         * effect.
         */
        private Active active = (p, level) -> false;

        private Builder(String id) {
            this.id = id;
        }

        /** A weapon profile given as total damage and swing speed; the player's base values are subtracted. */
        Builder weapon(double damage, double attackSpeed) {
            // Uses the vanilla base damage and speed ids, so the item shows as a weapon; the
            // player's base attack damage is 1 and attack speed 4, so weapon(9, 0.9) adds +8
            // damage and -3.1 speed.
            hasAttributes = true;
            attributes.add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                    Item.BASE_ATTACK_DAMAGE_ID, damage - 1, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            // Like the damage modifier, this only applies in the main hand.
            attributes.add(Attributes.ATTACK_SPEED, new AttributeModifier(
                    Item.BASE_ATTACK_SPEED_ID, attackSpeed - 4, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND);
            return this;
        }

        Builder attribute(Holder<Attribute> attribute, double amount, EquipmentSlotGroup slot) {
            // Defaults to a flat ADD_VALUE modifier; the other overload takes an explicit
            // operation, such as the multiplied-base gravity and speed changes above.
            return attribute(attribute, amount, slot, AttributeModifier.Operation.ADD_VALUE);
        }

        Builder attribute(Holder<Attribute> attribute, double amount, EquipmentSlotGroup slot,
                          AttributeModifier.Operation op) {
            hasAttributes = true;
            // The modifier id joins the relic id and the attribute's registry path, for example
            // rhino_horn_armor; this keeps ids apart between relics, but the same attribute twice
            // in one relic would reuse an id.
            String attr = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()).getPath();
            attributes.add(attribute,
                    new AttributeModifier(InfiniteVersus.id(id + "_" + attr), amount, op), slot);
            return this;
        }

        Builder passive(Passive passive) {
            // Each setter replaces any earlier value and returns the builder, so the table can
            // chain calls in any order.
            this.passive = passive;
            return this;
        }

        Builder onHit(OnHit onHit) {
            this.onHit = onHit;
            return this;
        }

        Builder active(Active active) {
            this.active = active;
            return this;
        }
    }

    private static Item relic(String id, EntityType<?> boss, int cooldownSeconds,
                              java.util.function.UnaryOperator<Builder> setup) {
        // The setup lambda receives a fresh builder and returns the one that relic() reads from,
        // which in this table is the same instance.
        Builder builder = setup.apply(new Builder(id));
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(id));
        // The id must be set on the properties before the item is built; every relic stacks to
        // one, survives fire, and takes its rarity from its boss.
        Item.Properties properties = new Item.Properties()
                .setId(key)
                .stacksTo(1)
                .fireResistant()
                .rarity(rarityOf(boss));
        if (builder.hasAttributes) {
            // Builds the collected modifiers into one component, replacing the item's default
            // attributes.
            properties.attributes(builder.attributes.build());
        }
        BossRelicItem item = new BossRelicItem(properties,
                new Relic(id, boss, cooldownSeconds, builder.passive, builder.onHit, builder.active));
        // Added to RELICS before registration, so all() and forBoss see relics in declaration
        // order.
        RELICS.add(item);
        // Returns the registered item, which becomes the value of the calling field.
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    private static Rarity rarityOf(EntityType<?> boss) {
        // Reads the fighter roster while this class loads, so the roster must be usable by the
        // time the first relic field is built.
        for (FighterDefinition f : com.calvivex.infiniteversus.fighter.FighterRoster.all()) {
            if (f.entityType() == boss) {
                // LEGENDARY fighters drop RARE relics; all others drop EPIC.
                return f.rarity() == com.calvivex.infiniteversus.fighter.Rarity.LEGENDARY
                        ? Rarity.RARE : Rarity.EPIC;
            }
        }
        // A boss with no roster entry falls through to RARE.
        return Rarity.RARE;
    }
}
