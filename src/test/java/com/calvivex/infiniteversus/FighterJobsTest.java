package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.client.tooltip.FighterTooltip;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;
import com.calvivex.infiniteversus.infinity.InfinityDimension;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.registry.ModSpawns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.rendering.v1.ClientTooltipComponentCallback;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.Musics;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J54–J56: every mod mob fights with its abilities, rendering, boss music. */
class FighterJobsTest {
    static Host host;
    /** The fights' player: a fresh one, so no state the mod keeps by player from other classes follows them in. */
    static ServerPlayer fighter;

    @BeforeAll
    static void start() {
        host = Host.start();
        // No wild fighters: the plains would bring them, and these jobs count and pick mobs of their own.
        host.server.overworld().getGameRules().set(ModSpawns.NATURAL_SPAWNING, false, host.server);
        fighter = host.join("Fighter");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Each test starts with the player at the overworld spawn, the fighter unhurt 300 blocks east, and no mob anywhere. */
    @BeforeEach
    void back() {
        ServerLevel overworld = host.server.overworld();
        BlockPos spawn = overworld.getRespawnData().pos();
        host.player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, Set.of(), 0, 0, false);
        fighter.teleportTo(spawn.getX() + 300.5, spawn.getY(), spawn.getZ() + 0.5);
        fighter.setDeltaMovement(Vec3.ZERO);
        fighter.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20);
        fighter.setHealth(fighter.getMaxHealth());
        Stream.concat(Stream.of(Level.OVERWORLD, InfinityDimension.LEVEL), Stream.of(Realm.values()).map(Realm::level))
                .flatMap(key -> host.server.getLevel(key).getAllEntities().stream())
                .filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
        host.client.gui.setScreen(null);
        host.tick(1);
    }

    /** The player uses the mob's spawn egg on the ground this many blocks east of them; the mob that hatched. */
    static VersusMonster hatch(ServerPlayer player, EntityType<?> type, int east) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(
                InfiniteVersus.id(BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath() + "_spawn_egg"))));
        BlockPos ground = player.blockPosition().below().offset(east, 0, 0);
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        return (VersusMonster) player.level().getAllEntities().stream().filter(e -> e.getType() == type).findFirst().orElseThrow();
    }

    /** A private field, read as a debugger shows it: the goals hide their timers. */
    static int field(Object owner, Class<?> type, String name) {
        try {
            var field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Set<WrappedGoal> goals(Mob mob) {
        try {
            var field = Mob.class.getDeclaredField("goalSelector");
            field.setAccessible(true);
            return ((GoalSelector) field.get(mob)).getAvailableGoals();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the goal has done its work: an ability performed, a charge run, the distance kept. */
    static boolean fired(WrappedGoal wrapped) {
        Goal goal = wrapped.getGoal();
        return goal instanceof AbilityGoal ? field(goal, AbilityGoal.class, "ticks") > field(goal, AbilityGoal.class, "windup")
                : goal instanceof ChargeGoal ? field(goal, ChargeGoal.class, "ticks") >= 6
                : wrapped.isRunning();
    }

    @Test
    void J54() {
        ServerLevel level = fighter.level();
        ServerPlayer player = fighter;
        // A sturdy player who keeps healing, runs around the mob and strikes it down to 40 % now and then.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(4096);
        double[] distances = {2.0, 5.5, 9.0, 13.0};
        Map<String, String> failed = new LinkedHashMap<>();
        for (ModEntities.Entry<?> entry : ModEntities.all()) {
            VersusMonster mob = hatch(player, entry.type(), 6);
            double health = entry.attributes().get().build().getBaseValue(Attributes.MAX_HEALTH);
            if (mob.getMaxHealth() != health || mob.getHealth() != health) failed.put(entry.name(), "health " + mob.getHealth());
            Map<Goal, Boolean> goals = new LinkedHashMap<>();
            goals(mob).stream().map(WrappedGoal::getGoal)
                    .filter(goal -> goal instanceof AbilityGoal || goal instanceof ChargeGoal || goal instanceof KeepDistanceGoal)
                    .forEach(goal -> goals.put(goal, false));
            boolean targeted = false;
            try {
                for (int t = 0; t < 800 && (goals.containsValue(false) || !targeted); t++) {
                    if (t % 40 == 0) {
                        player.teleportTo(mob.getX() - distances[t / 40 % 4], player.getY(), mob.getZ());
                        if (mob.getHealth() > mob.getMaxHealth() * 0.45F) {
                            mob.hurtServer(level, level.damageSources().playerAttack(player), mob.getHealth() - mob.getMaxHealth() * 0.4F);
                        }
                    }
                    player.setHealth(player.getMaxHealth());
                    host.tick(1);
                    targeted |= mob.getTarget() == player;
                    for (WrappedGoal wrapped : goals(mob)) {
                        if (goals.containsKey(wrapped.getGoal()) && fired(wrapped)) goals.put(wrapped.getGoal(), true);
                    }
                }
            } catch (RuntimeException e) {
                failed.put(entry.name(), e.toString());
            }
            List<String> idle = new ArrayList<>();
            goals.forEach((goal, fired) -> {
                if (!fired) idle.add(goal instanceof AbilityGoal ability ? "ability " + ability.abilityId() : goal.getClass().getSimpleName());
            });
            if (!targeted) idle.add("no target");
            if (!idle.isEmpty()) failed.merge(entry.name(), idle.toString(), String::concat);
            level.getAllEntities().stream().filter(entity -> !(entity instanceof Player)).forEach(Entity::discard);
        }
        assertEquals(Map.of(), failed);
    }

    @Test
    void J55() {
        ServerLevel level = host.player.level();
        BlockPos at = host.player.blockPosition();
        // Every entity of the mod around the player, and the blocks with renderers.
        List<EntityType<?>> types = BuiltInRegistries.ENTITY_TYPE.entrySet().stream()
                .filter(entry -> entry.getKey().identifier().getNamespace().equals(InfiniteVersus.MOD_ID))
                .<EntityType<?>>map(Map.Entry::getValue).toList();
        for (int i = 0; i < types.size(); i++) {
            Entity entity = types.get(i).create(level, EntitySpawnReason.COMMAND);
            entity.snapTo(at.getX() + i % 15 * 3 - 21, at.getY(), at.getZ() + 6 + i / 15 * 3);
            level.addFreshEntity(entity);
        }
        List<Block> blocks = List.of(ModBlocks.SPIN_WHEEL, ModBlocks.INFINITY_ALTAR, ModBlocks.INFINITY_RIFT, ModBlocks.REALM_RIFT,
                ModBlocks.RIFT_ALTAR, ModBlocks.INCUBATOR, ModBlocks.HEALING_STATION);
        for (int i = 0; i < blocks.size(); i++) level.setBlock(at.offset(2 * i - 6, 0, -4), blocks.get(i).defaultBlockState(), 3);
        host.tick(5);
        SubmitNodeStorage frame = host.client.levelRenderer.renderLevel(0.5F);

        Set<RenderType> drawn = new HashSet<>(frame.renderTypes);
        Set<String> textures = new HashSet<>();
        drawn.stream().filter(type -> type.texture() != null).forEach(type -> textures.add(type.texture().getPath()));
        for (ModEntities.Entry<?> entry : ModEntities.all()) {
            assertTrue(textures.contains("textures/entity/" + entry.name() + ".png"), entry.name());
        }
        // The rifts' faces and the wheel are geometry of their own.
        assertTrue(drawn.contains(RenderTypes.endPortal()));
        assertTrue(frame.vertices > 0);

        // The fighter tooltip: a 56-pixel preview of the fighter under the item's text.
        ClientTooltipComponent tooltip = ClientTooltipComponentCallback.EVENT.invoker().getComponent(new FighterTooltip.Data("troll"));
        assertEquals(56, tooltip.getWidth(host.client.font));
        assertEquals(60, tooltip.getHeight(host.client.font));
        tooltip.extractImage(host.client.font, 10, 10, 56, 60, new GuiGraphicsExtractor(480, 270));
    }

    @Test
    void J56() {
        host.player.teleportTo(host.server.getLevel(InfinityDimension.LEVEL), 0.5, 64, 0.5, Set.of(), 0, 0, false);
        hatch(host.player, ModEntities.INFINITUS, 6);
        host.tick(2);
        assertEquals(Musics.END_BOSS, host.client.getSituationalMusic());
        assertEquals(Musics.END_BOSS, host.client.playingMusic());
        for (Realm realm : Realm.values()) {
            host.player.teleportTo(host.server.getLevel(realm.level()), 0.5, 64, 0.5, Set.of(), 0, 0, false);
            host.tick(1);
            assertNull(host.client.getSituationalMusic(), realm.name());
            assertNull(host.client.playingMusic(), realm.name());
            hatch(host.player, realm.bossType(), 6);
            host.tick(2);
            assertEquals(Musics.END_BOSS, host.client.getSituationalMusic(), realm.name());
            assertEquals(Musics.END_BOSS, host.client.playingMusic(), realm.name());
        }
    }

    /** The ticks at which the player, held this far west of the hatched mob, got hurt. */
    static List<Integer> hurtAt(EntityType<?> type, int distance, int ticks) {
        VersusMonster mob = hatch(fighter, type, distance);
        List<Integer> hurt = new ArrayList<>();
        for (int t = 1; t <= ticks; t++) {
            fighter.teleportTo(mob.getX() - distance, fighter.getY(), mob.getZ());
            host.tick(1);
            if (fighter.getHealth() < fighter.getMaxHealth()) hurt.add(t);
            fighter.setHealth(fighter.getMaxHealth());
        }
        mob.discard();
        return hurt;
    }

    /**
     * AbilityGoal: the first cast waits half the cooldown and lands once the wind-up is over, the next waits a whole
     * cooldown from the end of the last; a target outside an ability's distance band is not cast at.
     */
    @Test
    void abilityGoalTimesAndRanges() {
        // The storm mage's bolt: cooldown 70, 3 to 16 blocks, wind-up 14; its gust: cooldown 120, 0 to 4 blocks, wind-up 6.
        assertEquals(List.of(49, 134), hurtAt(ModEntities.STORM_MAGE, 10, 150));
        assertEquals(List.of(66), hurtAt(ModEntities.STORM_MAGE, 2, 70));
    }

    /** Fenrir's broken chain is saved with it: reloaded below half health, it does not break it again. */
    @Test
    void fenrirsBrokenChainOutlastsAReload() {
        VersusMonster fenrir = hatch(fighter, ModEntities.FENRIR, 3);
        fenrir.setHealth(fenrir.getMaxHealth() * 0.4F);
        host.tick(1);
        assertTrue(fenrir.isEmpowered());
        TagValueOutput saved = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, host.server.registryAccess());
        fenrir.saveWithoutId(saved);
        fenrir.discard();
        // Past the player's invulnerable ticks from the first shockwave.
        host.tick(20);
        VersusMonster reloaded = (VersusMonster) ModEntities.FENRIR.create(fighter.level(), EntitySpawnReason.LOAD);
        reloaded.load(TagValueInput.create(ProblemReporter.DISCARDING, host.server.registryAccess(), saved.buildResult()));
        reloaded.snapTo(fenrir.getX(), fenrir.getY(), fenrir.getZ());
        fighter.level().addFreshEntity(reloaded);
        fighter.teleportTo(reloaded.getX() + 3, reloaded.getY(), reloaded.getZ());
        fighter.setHealth(fighter.getMaxHealth());
        host.tick(1);
        assertTrue(reloaded.isEmpowered());
        assertEquals(fighter.getMaxHealth(), fighter.getHealth());
    }

    /** The player keeps 10 blocks ahead of the charger until it plants, then steps aside; the charger's moves from then. */
    static List<Vec3> charge(VersusMonster charger, int aside) {
        ServerLevel level = fighter.level();
        // The player strikes the neutral charger first.
        charger.hurtServer(level, level.damageSources().playerAttack(fighter), 1);
        Vec3 at;
        do {
            fighter.teleportTo(charger.getX() + 10, fighter.getY(), charger.getZ());
            at = charger.position();
            host.tick(1);
        } while (!charger.position().equals(at));
        fighter.teleportTo(fighter.getX(), fighter.getY(), fighter.getZ() + aside);
        List<Vec3> steps = new ArrayList<>();
        for (int t = 0; t < 25 && fighter.getHealth() == fighter.getMaxHealth(); t++) {
            at = charger.position();
            host.tick(1);
            Vec3 step = charger.position().subtract(at);
            steps.add(new Vec3(Math.round(step.x * 100) / 100.0, 0, Math.round(step.z * 100) / 100.0));
        }
        return steps;
    }

    /**
     * ChargeGoal: the charger plants for five ticks, then runs the line it locked when it started, at its speed, for
     * at most 25 ticks in all; a target left on that line is hit and thrown along it.
     */
    @Test
    void chargeGoalRunsItsLockedLine() {
        // The rhino beetle, neutral until struck: cooldown 100, speed 0.7, damage 8, knockback 1.8.
        List<Vec3> steps = charge(hatch(fighter, ModEntities.RHINO_BEETLE, 10), 4);
        assertEquals(List.of(Vec3.ZERO), steps.subList(0, 4).stream().distinct().toList());
        assertEquals(List.of(new Vec3(0.7, 0, 0)), steps.subList(4, 24).stream().distinct().toList());
        assertTrue(steps.get(24).x < 0.7);
        back();

        steps = charge(hatch(fighter, ModEntities.RHINO_BEETLE, 10), 0);
        assertEquals(12.0F, fighter.getHealth());
        assertEquals(1.8, fighter.getDeltaMovement().x, 1.0E-9);
        assertTrue(steps.size() < 20);
    }

    /** KeepDistanceGoal: a caster backs away from a target too close and walks in on one too far, and stops at the band. */
    @Test
    void keepDistanceGoalStopsAtTheBand() {
        // The storm mage keeps 6 to 14 blocks, walking 0.26 blocks a tick.
        VersusMonster mage = hatch(fighter, ModEntities.STORM_MAGE, 2);
        host.tick(30);
        assertEquals(6.0, mage.distanceTo(fighter), 0.27);
        fighter.teleportTo(mage.getX() - 20, fighter.getY(), mage.getZ());
        host.tick(60);
        assertEquals(14.0, mage.distanceTo(fighter), 0.27);
    }

    /** J55: the wings ride only on a player in the Infinity chestplate; the tooltip previews roster fighters only. */
    @Test
    void wingsAndTooltipConditions() {
        RenderType wings = RenderTypes.eyes(InfiniteVersus.id("textures/entity/infinitus_glow.png"));
        ServerPlayer wearer = host.join("Wearer");
        host.tick(1);
        assertFalse(host.client.levelRenderer.renderLevel(0.0F).renderTypes.contains(wings));
        wearer.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.INFINITY_CHESTPLATE));
        host.tick(1);
        assertTrue(host.client.levelRenderer.renderLevel(0.0F).renderTypes.contains(wings));
        host.server.getPlayerList().remove(wearer);

        assertNull(ClientTooltipComponentCallback.EVENT.invoker().getComponent(new FighterTooltip.Data("nobody")));
        assertNull(ClientTooltipComponentCallback.EVENT.invoker().getComponent(new TooltipComponent() { }));
    }

    /** Boss music plays only in the Infinity or a realm, while a bar asking for it is shown and no screen is open. */
    @Test
    void bossMusicConditions() {
        hatch(host.player, ModEntities.INFINITUS, 6);
        host.tick(2);
        assertTrue(host.client.gui.hud.getBossOverlay().shouldPlayMusic());
        assertNull(host.client.getSituationalMusic());
        host.player.teleportTo(host.server.getLevel(InfinityDimension.LEVEL), 0.5, 64, 0.5, Set.of(), 0, 0, false);
        hatch(host.player, ModEntities.INFINITUS, 6);
        host.tick(2);
        assertEquals(Musics.END_BOSS, host.client.getSituationalMusic());
        host.client.gui.setScreen(new Screen(Component.empty()) { });
        assertNull(host.client.getSituationalMusic());
        host.client.gui.setScreen(null);
        host.player.teleportTo(host.player.getX() + 200, host.player.getY(), host.player.getZ());
        host.tick(2);
        assertNull(host.client.getSituationalMusic());
    }
}
