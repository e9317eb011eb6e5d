package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.client.RelicWheelKey;
import com.calvivex.infiniteversus.client.screen.RelicWheelScreen;
import com.calvivex.infiniteversus.entity.Boar;
import com.calvivex.infiniteversus.entity.Ghoul;
import com.calvivex.infiniteversus.entity.Goblin;
import com.calvivex.infiniteversus.entity.Mushling;
import com.calvivex.infiniteversus.entity.SoldierAnt;
import com.calvivex.infiniteversus.entity.realm.DreamSheep;
import com.calvivex.infiniteversus.item.relic.BossRelics;
import com.calvivex.infiniteversus.item.relic.CharonObol;
import com.calvivex.infiniteversus.item.relic.RelicHolsters;
import com.calvivex.infiniteversus.item.transcendent.MirrorShieldItem;
import com.calvivex.infiniteversus.item.transcendent.TranscendentGear;
import com.calvivex.infiniteversus.network.RelicHolsterActionPayload;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.registry.ModSpawns;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J30–J36: boss relics used, carried and swung by the player. */
class RelicJobsTest {
    static Host host;
    static ServerPlayer player;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        host = Host.start();
        // No wild fighters: the plains would bring them, and these jobs count and pick mobs of their own.
        host.server.overworld().getGameRules().set(ModSpawns.NATURAL_SPAWNING, false, host.server);
        player = host.player;
        level = player.level();
    }

    @AfterAll
    static void stop() {
        RelicWheelKey.KEY.setKey(InputConstants.UNKNOWN);
        host.stop();
    }

    @BeforeEach
    void reset() {
        level.getAllEntities().stream().filter(e -> e != player).forEach(Entity::discard);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        player.teleportTo(level, 0.5, -60, 0.5, Set.of(), 0, 0, true);
        // Ten seconds for the last test's timed effects to run out, five minutes for every relic to cool down.
        host.tick(200);
        for (int tick = 0; tick < 6000; tick++) player.getCooldowns().tick();
        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
    }

    /** A still foe this far ahead (+z) of the player. */
    static <T extends Mob> T foe(EntityType<T> type, double ahead) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        mob.setNoAi(true);
        mob.snapTo(player.getX(), player.getY(), player.getZ() + ahead);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Right click with the item in the main hand. */
    static InteractionResult use(Item item) {
        if (!player.getMainHandItem().is(item)) player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    static boolean has(LivingEntity entity, Holder<MobEffect> effect) {
        return entity.getActiveEffects().stream().anyMatch(instance -> instance.getEffect() == effect);
    }

    @Test
    void J30() {
        // Active: thunder on the nearest foes, then the 15 s cooldown.
        Goblin goblin = foe(ModEntities.GOBLIN, 5);
        float full = goblin.getHealth();
        assertEquals(InteractionResult.SUCCESS, use(BossRelics.THUNDER_FEATHER));
        assertEquals(full - 8, goblin.getHealth());
        assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        assertEquals(InteractionResult.PASS, use(BossRelics.THUNDER_FEATHER));
        // Passive: the cyclops eye in the offhand keeps night vision.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(BossRelics.CYCLOPS_EYE));
        host.tick(20);
        assertTrue(has(player, MobEffects.NIGHT_VISION));
        // On hit: the vampire dagger heals its wielder.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BossRelics.VAMPIRE_DAGGER));
        player.setHealth(10);
        host.tick(1);
        float before = goblin.getHealth();
        player.attack(goblin);
        assertEquals(12, player.getHealth());
        assertEquals(before - 7, goblin.getHealth());
        // On hit: the Anubis scepter hurts the undead for 4, not the fist's 1.
        Monster zombie = foe(EntityTypes.ZOMBIE, 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BossRelics.ANUBIS_SCEPTER));
        host.tick(1);
        player.attack(zombie);
        assertEquals(zombie.getMaxHealth() - 4, zombie.getHealth());
    }

    @Test
    void J31() {
        Goblin goblin = foe(ModEntities.GOBLIN, 6);
        assertEquals(InteractionResult.SUCCESS, use(BossRelics.NECROMANCER_GRIMOIRE));
        List<Ghoul> ghouls = level.getEntitiesOfClass(Ghoul.class, player.getBoundingBox().inflate(3), g -> true);
        assertEquals(2, ghouls.size());
        // They hunt the owner's foe...
        host.tick(10);
        ghouls.forEach(ghoul -> assertEquals(goblin, ghoul.getTarget()));
        // ...come back to the owner once it is gone...
        goblin.discard();
        player.snapTo(player.getX() + 40, player.getY(), player.getZ());
        host.tick(10);
        ghouls.forEach(ghoul -> assertTrue(ghoul.distanceTo(player) < 8));
        // ...and vanish when their 20 seconds are over (checked every half second).
        host.tick(389);
        ghouls.forEach(ghoul -> assertTrue(ghoul.isRemoved()));
    }

    @Test
    void J32() {
        // Time rewind: back to where the player stood and the health it had.
        host.tick(105);
        Vec3 then = player.position();
        player.snapTo(then.x + 10, then.y, then.z);
        player.setHealth(5);
        use(BossRelics.CHRONARCH_HOURGLASS);
        assertEquals(then, player.position());
        assertEquals(20, player.getHealth());
        // Ember aura: worn gear mended, a foe close by burnt each second.
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.setDamageValue(100);
        player.setItemInHand(InteractionHand.OFF_HAND, sword);
        Goblin burnt = foe(ModEntities.GOBLIN, 3);
        use(BossRelics.FORGE_EMBER);
        assertEquals(37, sword.getDamageValue());
        host.tick(20);
        assertTrue(burnt.isOnFire() && burnt.getHealth() < burnt.getMaxHealth());
        burnt.discard();
        // Life tree: the player standing by it is healed every second.
        player.setHealth(10);
        use(BossRelics.YGGDRASIL_SEED);
        host.tick(20);
        assertEquals(12, player.getHealth());
        // Storm eye: the bolt leaps foe to foe, never over a gap wider than 10 blocks.
        List<Goblin> chain = List.of(foe(ModEntities.GOBLIN, 5), foe(ModEntities.GOBLIN, 14), foe(ModEntities.GOBLIN, 30));
        use(BossRelics.STORM_EYE);
        assertEquals(List.of(true, true, false), chain.stream().map(g -> g.getHealth() < g.getMaxHealth()).toList());
        chain.forEach(Entity::discard);
        // Architect die: a face is rolled and shown.
        host.chat.clear();
        use(BossRelics.ARCHITECT_DIE);
        assertEquals(1, host.chat.size());
        // Absolute zero: foes hurt, slowed and frozen solid.
        Goblin frozen = foe(ModEntities.GOBLIN, 10);
        use(BossRelics.ABSOLUTE_ZERO_CRYSTAL);
        assertTrue(frozen.isFullyFrozen() && has(frozen, MobEffects.SLOWNESS));
        // Freezing's weaker Slowness II leaves the relic's Slowness X in place.
        assertEquals(9, frozen.getActiveEffects().stream().filter(e -> e.is(MobEffects.SLOWNESS)).findFirst().orElseThrow().getAmplifier());
        frozen.discard();
        // Tidal wave: foes hurt and thrown away from the player.
        Goblin washed = foe(ModEntities.GOBLIN, 5);
        use(BossRelics.LEVIATHAN_HEART);
        assertEquals(washed.getMaxHealth() - 8, washed.getHealth());
        assertTrue(washed.getDeltaMovement().z > 1);
        washed.discard();
        // Dream decoys: three dream sheep draw the foes' aggression.
        Goblin fooled = foe(ModEntities.GOBLIN, 10);
        fooled.setTarget(player);
        use(BossRelics.DREAMCATCHER);
        assertTrue(fooled.getTarget() instanceof DreamSheep);
    }

    /** An arrow the goblin shoots at the player's chest. */
    static Arrow shot(Goblin archer) {
        Arrow arrow = new Arrow(level, archer, new ItemStack(Items.ARROW), null);
        arrow.shoot(0, 0, -1, 1.5f, 0);
        level.addFreshEntity(arrow);
        return arrow;
    }

    @Test
    void J33() {
        Goblin goblin = foe(ModEntities.GOBLIN, 6);
        // Mirror ward: the arrow flies back with the player as its owner, melee comes back as thorns.
        use(BossRelics.REFLECTION_SHARD);
        Arrow arrow = shot(goblin);
        host.tick(5);
        assertEquals(player, arrow.getOwner());
        assertTrue(arrow.getDeltaMovement().z > 0);
        float goblinBefore = goblin.getHealth();
        goblin.doHurtTarget(level, player);
        float hit = (float) goblin.getAttributeValue(Attributes.ATTACK_DAMAGE);
        assertEquals(20 - hit / 2, player.getHealth());
        assertEquals(goblinBefore - hit, goblin.getHealth());
        // Mirror Shield, raised once the ward is over: arrows from the front come back, 30 % of melee too.
        host.tick(80);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TranscendentGear.MIRROR_SHIELD));
        player.gameMode.useItem(player, level, player.getOffhandItem(), InteractionHand.OFF_HAND);
        Arrow second = shot(goblin);
        host.tick(5);
        assertEquals(player, second.getOwner());
        goblinBefore = goblin.getHealth();
        goblin.doHurtTarget(level, player);
        assertEquals(goblinBefore - hit * MirrorShieldItem.MELEE_REFLECT, goblin.getHealth(), 1e-4);
    }

    @Test
    void J34() {
        Goblin goblin = foe(ModEntities.GOBLIN, 5);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(BossRelics.CHARON_OBOL));
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItem(player, level, player.getOffhandItem(),
                InteractionHand.OFF_HAND));
        assertTrue(CharonObol.isMarked(goblin) && has(goblin, MobEffects.GLOWING));
        // The marked foe takes half again as much from the player's fist.
        player.attack(goblin);
        assertEquals(goblin.getMaxHealth() - 1.5f, goblin.getHealth());
        // Its death heals the owner to full.
        player.setHealth(4);
        host.tick(20);
        goblin.hurtServer(level, level.damageSources().playerAttack(player), 100);
        assertEquals(20, player.getHealth());
    }

    @Test
    void J35() {
        player.getInventory().setItem(9, new ItemStack(BossRelics.PHOENIX_FEATHER));
        player.hurtServer(level, level.damageSources().fall(), 50);
        assertTrue(player.isAlive());
        assertEquals(10, player.getHealth());
        assertTrue(has(player, MobEffects.FIRE_RESISTANCE) && has(player, MobEffects.REGENERATION));
        // Five minutes before the feather can do it again.
        host.tick(5999);
        player.hurtServer(level, level.damageSources().fall(), 50);
        assertTrue(player.isDeadOrDying());
    }

    @Test
    void J36() {
        ItemStack holster = new ItemStack(ModItems.RELIC_HOLSTER);
        player.setItemInHand(InteractionHand.MAIN_HAND, holster);
        player.getInventory().setItem(9, new ItemStack(BossRelics.RHINO_HORN));
        player.getInventory().setItem(10, new ItemStack(BossRelics.CYCLOPS_EYE));
        use(ModItems.RELIC_HOLSTER);
        host.tick(1);
        assertEquals("RelicHolsterScreen", host.screen().get(0));
        // Store all, then take the second relic back from its cell.
        Screen screen = host.client.gui.screen();
        screen.mouseClicked(new MouseButtonEvent(250, 75, 0, false), false);
        assertEquals(2, RelicHolsters.count(holster));
        assertTrue(player.getInventory().getItem(9).isEmpty());
        host.tick(1);
        screen.mouseClicked(new MouseButtonEvent(195, 100, 0, false), false);
        assertEquals(1, RelicHolsters.count(holster));
        assertTrue(player.getInventory().contains(new ItemStack(BossRelics.CYCLOPS_EYE)));
        screen.keyPressed(new KeyEvent(256));
        // The relic wheel key, once bound, opens the wheel; a right click on the first sector equips its relic.
        InputConstants.Key r = new InputConstants.Key(InputConstants.Type.KEYBOARD, 82);
        RelicWheelKey.KEY.setKey(r);
        KeyMapping.set(r, true);
        host.tick(1);
        RelicWheelScreen wheel = (RelicWheelScreen) host.client.gui.screen();
        int[] first = wheel.sectorCenter(0);
        wheel.mouseClicked(new MouseButtonEvent(first[0], first[1], 1, false), false);
        KeyMapping.set(r, false);
        assertTrue(player.getOffhandItem().is(BossRelics.RHINO_HORN));
        assertEquals(0, RelicHolsters.count(holster));
        assertEquals(null, host.client.gui.screen());
    }

    @Test
    void activesPassivesAndCooldowns() {
        // Nothing to act on: no effect and no cooldown.
        assertEquals(InteractionResult.FAIL, use(BossRelics.VAMPIRE_DAGGER));
        assertFalse(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        // A passive works from a hand only.
        player.getInventory().setItem(9, new ItemStack(BossRelics.CYCLOPS_EYE));
        host.tick(20);
        assertFalse(has(player, MobEffects.NIGHT_VISION));
        // The lich drains 4 from each of three foes but heals at most 10; then 15 s (300 ticks) of cooldown.
        for (int ahead = 2; ahead <= 4; ahead++) foe(ModEntities.GOBLIN, ahead);
        player.setHealth(5);
        use(BossRelics.LICH_PHYLACTERY);
        assertEquals(15, player.getHealth());
        host.tick(299);
        assertEquals(InteractionResult.PASS, use(BossRelics.LICH_PHYLACTERY));
        host.tick(1);
        assertEquals(InteractionResult.SUCCESS, use(BossRelics.LICH_PHYLACTERY));
    }

    @Test
    void whoCountsAsAFoe() {
        // The oni's slam spares a neutral boar, the player's allies and other players, not a boar that turned on it.
        Boar calm = foe(ModEntities.BOAR, 2);
        Boar angry = foe(ModEntities.BOAR, -2);
        angry.setTarget(player);
        ServerPlayer other = host.join("Other");
        other.snapTo(player.getX() + 2, player.getY(), player.getZ());
        use(BossRelics.ANT_QUEEN_CROWN);
        use(BossRelics.ONI_KANABO);
        List<LivingEntity> spared = new ArrayList<>(level.getEntitiesOfClass(SoldierAnt.class,
                player.getBoundingBox().inflate(3), ant -> true));
        spared.addAll(List.of(calm, other));
        spared.forEach(entity -> assertEquals(entity.getMaxHealth(), entity.getHealth()));
        assertEquals(angry.getMaxHealth() - 8, angry.getHealth());
        host.server.getPlayerList().remove(other);
    }

    @Test
    void alliesWalkAfterTheOwnerAndStayInItsDimension() {
        use(BossRelics.MUSHROOM_CROWN);
        List<Mushling> mushlings = level.getEntitiesOfClass(Mushling.class, player.getBoundingBox().inflate(3), m -> true);
        // Between 8 and 32 blocks away they walk after the owner (orders every 10 ticks; strolls are random).
        player.snapTo(player.getX() + 20, player.getY(), player.getZ());
        for (int t = 0; t < 100 && !mushlings.stream().allMatch(m -> m.distanceTo(player) < 18); t++) host.tick(1);
        mushlings.forEach(m -> assertTrue(m.distanceTo(player) < 18));
        // The owner gone to another dimension, they vanish.
        ServerLevel arena = host.server.getLevel(ArenaManager.ARENA_LEVEL);
        player.teleportTo(arena, 0.5, 100, 0.5, Set.of(), 0, 0, true);
        host.tick(10);
        player.teleportTo(level, 0.5, -60, 0.5, Set.of(), 0, 0, true);
        mushlings.forEach(m -> assertTrue(m.isRemoved()));
    }

    @Test
    void timedEffectLimits() {
        // A rewind never takes health away.
        player.setHealth(10);
        host.tick(105);
        player.setHealth(20);
        use(BossRelics.CHRONARCH_HOURGLASS);
        assertEquals(20, player.getHealth());
        // The life tree heals the player's allies, never its foes.
        Goblin hurtFoe = foe(ModEntities.GOBLIN, 3);
        use(BossRelics.NECROMANCER_GRIMOIRE);
        List<Mob> hurt = new ArrayList<>(level.getEntitiesOfClass(Ghoul.class, player.getBoundingBox().inflate(3), g -> true));
        hurt.add(hurtFoe);
        hurt.forEach(mob -> {
            mob.setNoAi(true);
            mob.setHealth(10);
        });
        use(BossRelics.YGGDRASIL_SEED);
        host.tick(20);
        assertEquals(List.of(12f, 12f, 10f), hurt.stream().map(LivingEntity::getHealth).toList());
        hurt.forEach(Entity::discard);
        // The storm's chain stops at six foes.
        List<Goblin> line = IntStream.range(1, 9).mapToObj(i -> foe(ModEntities.GOBLIN, 3 * i)).toList();
        use(BossRelics.STORM_EYE);
        assertEquals(6, line.stream().filter(g -> g.getHealth() < g.getMaxHealth()).count());
    }

    @Test
    void mirrorsLimits() {
        // Thorns never bounce back: two warded players trade one hit and one reflection.
        ServerPlayer other = host.join("Other");
        other.snapTo(player.getX(), player.getY(), player.getZ() + 2);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BossRelics.REFLECTION_SHARD));
        other.gameMode.useItem(other, level, other.getMainHandItem(), InteractionHand.MAIN_HAND);
        use(BossRelics.REFLECTION_SHARD);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        other.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        other.attack(player);
        assertEquals(19.5f, player.getHealth());
        assertEquals(19, other.getHealth());
        host.server.getPlayerList().remove(other);
        // The shield turns back only what comes from the front: from behind, arrows and blows strike home.
        host.tick(80);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(TranscendentGear.MIRROR_SHIELD));
        player.gameMode.useItem(player, level, player.getOffhandItem(), InteractionHand.OFF_HAND);
        Goblin behind = foe(ModEntities.GOBLIN, -6);
        Arrow arrow = new Arrow(level, behind, new ItemStack(Items.ARROW), null);
        arrow.shoot(0, 0, 1, 1.5f, 0);
        level.addFreshEntity(arrow);
        host.tick(5);
        assertEquals(behind, arrow.getOwner());
        assertTrue(arrow.isRemoved() && player.getHealth() < 19.5f);
        behind.snapTo(player.getX(), player.getY(), player.getZ() - 1);
        behind.doHurtTarget(level, player);
        assertEquals(behind.getMaxHealth(), behind.getHealth());
    }

    @Test
    void obolMarkRunsOut() {
        Goblin goblin = foe(ModEntities.GOBLIN, 5);
        use(BossRelics.CHARON_OBOL);
        host.tick(CharonObol.MARK_TICKS);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.attack(goblin);
        assertEquals(goblin.getMaxHealth() - 1, goblin.getHealth());
        player.setHealth(4);
        host.tick(20);
        goblin.hurtServer(level, level.damageSources().playerAttack(player), 100);
        assertEquals(4, player.getHealth());
    }

    @Test
    void holsterEquipCases() {
        ItemStack holster = new ItemStack(ModItems.RELIC_HOLSTER);
        RelicHolsters.setContents(holster, List.of(new ItemStack(BossRelics.RHINO_HORN)));
        player.getInventory().setItem(20, holster);
        // Any other item in the offhand moves to a free slot, main inventory first.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_SWORD));
        equip(0);
        assertTrue(player.getOffhandItem().is(BossRelics.RHINO_HORN) && player.getInventory().getItem(9).is(Items.IRON_SWORD));
        // An empty cell takes the offhand relic.
        equip(3);
        assertTrue(player.getOffhandItem().isEmpty() && RelicHolsters.contents(holster).get(3).is(BossRelics.RHINO_HORN));
        // With no free slot for the offhand item, nothing moves.
        for (int slot = 0; slot < 36; slot++) if (slot != 20) player.getInventory().setItem(slot, new ItemStack(Items.STONE));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.IRON_SWORD));
        host.chat.clear();
        equip(3);
        assertEquals(List.of("Your inventory is full."), host.chat);
        assertTrue(player.getOffhandItem().is(Items.IRON_SWORD));
    }

    @Test
    void relicWheelKeyTapAndNoHolster() {
        InputConstants.Key r = new InputConstants.Key(InputConstants.Type.KEYBOARD, 82);
        RelicWheelKey.KEY.setKey(r);
        // No holster about: no wheel.
        KeyMapping.set(r, true);
        host.tick(1);
        KeyMapping.set(r, false);
        assertEquals(null, host.client.gui.screen());
        // A quick tap leaves a click wheel open, and the next press picks the sector pointed at.
        ItemStack holster = new ItemStack(ModItems.RELIC_HOLSTER);
        RelicHolsters.setContents(holster, List.of(ItemStack.EMPTY, new ItemStack(BossRelics.CYCLOPS_EYE)));
        player.getInventory().setItem(20, holster);
        KeyMapping.set(r, true);
        host.tick(1);
        KeyMapping.set(r, false);
        host.tick(1);
        RelicWheelScreen wheel = (RelicWheelScreen) host.client.gui.screen();
        assertTrue(wheel.clickMode());
        int[] second = wheel.sectorCenter(1);
        wheel.mouseMoved(second[0], second[1]);
        wheel.keyPressed(new KeyEvent(82));
        assertTrue(player.getOffhandItem().is(BossRelics.CYCLOPS_EYE));
    }

    /** The wheel's pick: equip the relic of this holster cell. */
    static void equip(int cell) {
        ClientPlayNetworking.send(new RelicHolsterActionPayload(-1, RelicHolsters.Action.EQUIP.ordinal(), cell));
    }
}
