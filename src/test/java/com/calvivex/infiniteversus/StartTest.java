/*
 * Boots one shared Host for the whole class, then checks in a single test that starting the mod
 * left everything in place: registry entries, a command, payload receivers on both sides, a client
 * renderer and key mappings, and the mixin accessor on mod mobs. The host must be started before
 * J0 runs and stopped after it, which the BeforeAll and AfterAll hooks handle.
 */
package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.entity.Troll;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.mixin.MobAccessor;
import com.calvivex.infiniteversus.network.RequestMobIndexPayload;
import com.calvivex.infiniteversus.registry.ModEntities;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntitySpawnReason;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J0: starting loads the mod as the loader does. */
class StartTest {
    /**
     * Static and shared, so start, J0 and stop all act on the same server, client and player.
     */
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void J0() {
        // The main entrypoint registered the roster, content and commands.
        assertTrue(FighterRoster.all().size() > 100);
        assertNotNull(BuiltInRegistries.BLOCK.getValue(InfiniteVersus.id("spin_wheel")));
        assertNotNull(BuiltInRegistries.ITEM.getValue(InfiniteVersus.id("mob_index")));
        // Unlike the two lines above, this requires the troll id to map to the ModEntities
        // constant itself, not just to some entry.
        assertEquals(ModEntities.TROLL, BuiltInRegistries.ENTITY_TYPE.getValue(InfiniteVersus.id("troll")));
        // A result above zero counts as the command having been found and run.
        assertTrue(host.command("/iv stats") > 0);
        // Payload receivers on both sides, renderers and keys from the client entrypoint.
        assertTrue(ServerPlayNetworking.hasReceiver(RequestMobIndexPayload.TYPE));
        assertTrue(ClientPlayNetworking.canSend(RequestMobIndexPayload.TYPE));
        assertNotNull(EntityRendererRegistry.get(ModEntities.TROLL));
        assertTrue(KeyMappingHelper.keyMappings().size() > 0);
        // The mixins are applied: a mod mob is a MobAccessor with its target selector.
        Troll troll = ModEntities.TROLL.create(host.server.overworld(), EntitySpawnReason.COMMAND);
        // assertInstanceOf returns the troll cast to MobAccessor, so the accessor call fails
        // outright if the mixin did not add the interface.
        assertNotNull(assertInstanceOf(MobAccessor.class, troll).infiniteversus$getTargetSelector());
    }
}
