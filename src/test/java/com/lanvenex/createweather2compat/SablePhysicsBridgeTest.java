/*
 * Exercises the bridge that turns tornado snapshots into impulses on bodies. Before each test the
 * host is reset to all mods loaded with no storms or bodies, and a server start is posted. Tests
 * then add storms and bodies, post a level tick so the storms are read, and run a physics step
 * that applies the impulses. They check that the bridge installs once, that it needs all three
 * mods, that the pushed velocity matches the force model, and that a server stop clears the
 * tornadoes.
 */
package com.lanvenex.createweather2compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

class SablePhysicsBridgeTest {
    @BeforeEach
    void start() {
        TestHost.reset();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    @Test
    void installsOnceAndOnlyWithAllThreeMods() {
        SablePhysicsBridge bridge = new SablePhysicsBridge(new TornadoSnapshotStore());
        // The second call must not add another listener: one physics step then shows callbacks=1
        // for this bridge, where a double install would show 2.
        bridge.tryInstall();
        bridge.tryInstall();
        TestHost.physicsStep();
        assertTrue(bridge.status().contains("hook=installed, callbacks=1,"), bridge.status());

        // With Sable missing from the loaded list, a new bridge stays inactive and hooks nothing.
        ModList.get().setLoaded(List.of("weather2", "simulated"));
        SablePhysicsBridge withoutSable = new SablePhysicsBridge(new TornadoSnapshotStore());
        withoutSable.tryInstall();
        assertTrue(withoutSable.status().startsWith(
                "inactive (requires Weather2, Simulated, and Sable); hook=not installed"), withoutSable.status());
    }

    @Test
    void physicsTickPushesBodiesInReachOfATornado() throws CommandSyntaxException {
        TestHost.storm(0, 100, 0, 6);
        // A 90-degree yaw means the bridge's impulse has to go into the body frame and the handle
        // turns it back to the world frame, so the world velocity must still equal the model's
        // world impulse.
        ServerSubLevel near = TestHost.body(20, 70, 0, 100, 90);
        // 200 blocks out, past the 160-block radius, so this body must stay still.
        ServerSubLevel far = TestHost.body(200, 70, 0, 100, 0);

        TestHost.levelTick();
        TestHost.physicsStep();

        // The expected impulse is recomputed with the config defaults from the same snapshot that
        // the level tick produced.
        TornadoSnapshot tornado = new Weather2SnapshotReader().read(TestHost.OVERWORLD).get(0);
        TornadoForceModel.Impulse impulse = TornadoForceModel.calculate(
                new TornadoForceModel.Body(20, 70, 0, 100), tornado, TornadoForceModelTest.DEFAULTS);
        // A 0.05 s step is one tick, so the bridge's impulse is mass × impulse and the velocity gains impulse.
        Vector3d velocity = near.velocity();
        assertEquals(impulse.x(), velocity.x, 1.0E-9D);
        assertEquals(impulse.y(), velocity.y, 1.0E-9D);
        assertEquals(impulse.z(), velocity.z, 1.0E-9D);
        assertTrue(velocity.y > 0.0D);
        assertEquals(new Vector3d(), far.velocity());
        // impulses=1 counts only the near body, because the far one gets nothing.
        assertTrue(TestHost.physicsStatus().contains("impulses=1,"), TestHost.physicsStatus());
    }

    @Test
    void serverStopDropsTheTornadoes() throws CommandSyntaxException {
        TestHost.storm(0, 100, 0, 6);
        ServerSubLevel near = TestHost.body(20, 70, 0, 100, 0);
        TestHost.levelTick();

        // Stopping before the step leaves the bridge with no tornadoes, so nothing is pushed even
        // though the storm is still in the weather manager.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        TestHost.physicsStep();

        assertEquals(new Vector3d(), near.velocity());
        assertTrue(TestHost.physicsStatus().contains("tornadoes=0,"), TestHost.physicsStatus());
    }
}
