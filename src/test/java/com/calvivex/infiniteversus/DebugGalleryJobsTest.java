/*
 * Starts a server on a flat world of three stone layers under one layer of white concrete in the
 * void biome, then checks the debug gallery the mod builds there. The static host, level and
 * gallery list are filled once in start, before either test, and both tests share them. J51 checks
 * the gallery's mob count, its section labels, its world settings and the sheet that
 * right-clicking a mob opens, while the second test checks that gallery mobs keep their height,
 * stay dormant if they are bosses and refuse damage.
 */
package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.debug.DebugGallery;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J51: the debug gallery, in a flat void world topped with white concrete. */
class DebugGalleryJobsTest {
    static Host host;
    static ServerLevel level;
    static List<VersusMonster> gallery;

    @BeforeAll
    static void start() {
        host = Host.start(new FlatLevelSource(new FlatLevelGeneratorSettings(List.of(new FlatLayerInfo(3, Blocks.STONE),
                new FlatLayerInfo(1, Blocks.CONCRETE.white())), Host.biome("minecraft:the_void"))));
        level = host.server.overworld();
        // A zero-size box at the origin grown by 1000 on every side gives a 2000-block cube
        // centred on the origin. Only mobs carrying the debug gallery attachment are kept, so any
        // other VersusMonster is left out of the count.
        gallery = level.getEntitiesOfClass(VersusMonster.class, new AABB(Vec3.ZERO, Vec3.ZERO).inflate(1000),
                mob -> mob.hasAttached(ModAttachments.DEBUG_GALLERY));
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void J51() {
        // The server started on the debug world set every mod mob on show.
        assertEquals(ModEntities.all().size(), gallery.size());
        // Each section is labelled by a text display bearing its name, in section order.
        assertEquals(List.copyOf(DebugGallery.rows().keySet()), level.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(Vec3.ZERO, Vec3.ZERO).inflate(1000), display -> true).stream()
                .map(display -> display.getText().getString().toLowerCase(Locale.ROOT)).toList());
        // Its setup commands ran: spawn facing the gallery, noon held, weather and mob spawning off.
        host.tick(20);
        // The 20 ticks just above give the setup commands time to take effect before these values
        // are read.
        assertEquals(new BlockPos(0, DebugGallery.FLOOR_Y, -6), level.getRespawnData().pos());
        // A day time of 6000 ticks is noon.
        assertEquals(6000, level.getDayTime());
        // This holds only if both weather advance and mob spawning are off.
        assertFalse(level.getGameRules().get(GameRules.ADVANCE_WEATHER) || level.getGameRules().get(GameRules.SPAWN_MOBS));
        // The player right-clicks the troll: the server takes the click, the client's copy opens its sheet.
        VersusMonster troll = gallery.stream().filter(mob -> mob.getType() == ModEntities.TROLL).findFirst().orElseThrow();
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(troll, InteractionHand.MAIN_HAND));
        // The server accepting the click opens no screen by itself, so the client's tracked copy
        // of the troll is clicked as well.
        host.client.player.interactOn(host.client.level.track(troll), InteractionHand.MAIN_HAND);
        List<String> screen = host.screen();
        // The first line the host reports for a screen is the screen's class name.
        assertEquals("DebugMobScreen", screen.getFirst());
        assertTrue(screen.contains("infiniteversus:troll"));
        // Its "Copy id" button puts the id on the clipboard.
        AbstractWidget copy = host.client.gui.screen().widgets().stream()
                .filter(widget -> widget.getMessage().getString().equals("Copy id")).findFirst().orElseThrow();
        // Presses the left button one pixel inside the button's top-left corner.
        host.client.gui.screen().mouseClicked(new MouseButtonEvent(copy.getX() + 1, copy.getY() + 1, 0, false), false);
        assertEquals("infiniteversus:troll", host.client.keyboardHandler.getClipboard());
    }

    @Test
    void galleryMobsStayStillUnhurtAndAsleep() {
        // The 40 ticks give gravity and the mobs' AI time to move them before the checks run.
        host.tick(40);
        for (VersusMonster mob : gallery) {
            assertEquals(DebugGallery.FLOOR_Y, mob.getY());
            // Mobs that are not RealmBoss pass at once, while each boss must still be dormant. A
            // failure is reported with the mob's type id.
            assertFalse(mob instanceof RealmBoss boss && !boss.isDormant(), DebugGallery.id(mob.getType()));
            // hurtServer returning false means the hit was refused.
            assertFalse(mob.hurtServer(level, level.damageSources().playerAttack(host.player), 5F));
        }
    }
}
