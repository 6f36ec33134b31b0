/*
 * Checks how Weather2 storms become tornado snapshots. A level tick feeds the status command's
 * Weather2 line. The reader returns an empty list, with the reason in its status, for a client
 * level, for a dimension with no weather manager, or when Weather2 is not loaded. It leaves out
 * dead and non-land storms, and it takes each snapshot's ground from the storm's ground, then its
 * formation position, then a level height of 64.
 */
package com.lanvenex.createweather2compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import weather2.StormObject;

class Weather2SnapshotReaderTest {
    private final Weather2SnapshotReader reader = new Weather2SnapshotReader();

    @BeforeEach
    void reset() {
        TestHost.reset();
    }

    @Test
    void levelTickSnapshotsStormsForTheStatus() throws CommandSyntaxException {
        // Both storms count toward storms=2, but only the stage-5 one is an active land tornado,
        // not the stage-2 one.
        TestHost.storm(0, 100, 0, 5);
        TestHost.storm(50, 100, 50, 2);

        TestHost.levelTick();

        assertEquals("[CW2 Compat] Weather2 storms=2, active land tornadoes=1",
                TestHost.run("cw2compat status", 2).get(0));
    }

    @Test
    void readsNothingWhereWeather2CannotBeRead() {
        TestHost.storm(0, 100, 0, 6);

        // A client-side level of the same dimension reads as empty, even though the overworld has
        // a storm.
        Level client = new Level(TestHost.OVERWORLD.dimension(), true, -64, 320, 64);
        assertEquals(List.of(), reader.read(client));
        assertEquals("client level ignored", reader.status());

        // Only the overworld was given a weather manager, so the nether has none.
        ServerLevel nether = new ServerLevel(
                new ResourceKey<>(new ResourceLocation("minecraft", "the_nether")), 0, 256, 32);
        assertEquals(List.of(), reader.read(nether));
        assertEquals("Weather2 returned no weather manager for minecraft:the_nether", reader.status());

        // With weather2 missing from the loaded list, even the overworld reads as empty.
        ModList.get().setLoaded(List.of("simulated", "sable"));
        assertEquals(List.of(), reader.read(TestHost.OVERWORLD));
        assertEquals("Weather2 is not loaded", reader.status());
    }

    @Test
    void leavesOutDeadAndNonLandStorms() {
        // Three stage-6 storms: a dead one, one with storm type 1, and a plain one at x 20, which
        // alone becomes a snapshot, while storms= still counts all three.
        TestHost.storm(0, 100, 0, 6).isDead = true;
        TestHost.storm(10, 100, 0, 6).stormType = 1;
        TestHost.storm(20, 100, 0, 6);

        List<TornadoSnapshot> snapshots = reader.read(TestHost.OVERWORLD);

        assertEquals(1, snapshots.size());
        assertEquals(20.0D, snapshots.get(0).x());
        assertEquals("Weather2 storms=3, active land tornadoes=1", reader.status());
    }

    @Test
    void groundFallsBackFromStormGroundToFormationToHeightmap() {
        StormObject onGround = TestHost.storm(0, 100, 0, 5);
        // A ground position at 70 is taken as it is.
        onGround.posGround = new Vec3(0, 70, 0);
        StormObject groundTooHigh = TestHost.storm(0, 100, 0, 5);
        // A ground at 400 is not used, so the formation position's 66 is taken instead.
        groundTooHigh.posGround = new Vec3(0, 400, 0);
        groundTooHigh.posBaseFormationPos = new Vec3(0, 66, 0);
        StormObject formationTooLow = TestHost.storm(0, 100, 0, 5);
        // A formation at -100 is rejected too, and with no usable position the ground falls back
        // to 64.
        formationTooLow.posBaseFormationPos = new Vec3(0, -100, 0);
        // Its ground falls back to 64, and a maxHeight of 3 is below the 8-block minimum, so the
        // top comes out at 72.
        StormObject shortFunnel = TestHost.storm(0, 50, 0, 5);
        shortFunnel.maxHeight = 3;

        List<TornadoSnapshot> snapshots = reader.read(TestHost.OVERWORLD);

        assertEquals(70.0D, snapshots.get(0).groundY());
        assertEquals(66.0D, snapshots.get(1).groundY());
        assertEquals(64.0D, snapshots.get(2).groundY());
        // The default funnel is 128 tall; a shorter one is still 8 above the ground.
        assertEquals(192.0D, snapshots.get(2).topY());
        assertEquals(72.0D, snapshots.get(3).topY());
    }
}
