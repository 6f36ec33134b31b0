/*
 * Builds the shared world that every test drives. The static fields make one overworld with a
 * Weather2 manager. The static block marks all four mods loaded, constructs the mod once and
 * registers its commands into a private dispatcher. Tests call reset first, add storms and bodies,
 * then drive the mod: levelTick posts a post-tick level event, and physicsStep runs every
 * registered physics listener for one 0.05 s step. run collects a command's replies in a list
 * instead of printing them.
 */
package com.lanvenex.createweather2compat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.joml.Quaterniond;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.physics.SubLevelPhysicsSystem;
import dev.ryanhcode.sable.platform.SableEventPlatform;
import dev.ryanhcode.sable.sublevel.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import weather2.ServerTickHandler;
import weather2.StormObject;
import weather2.WeatherManager;

/**
 * The host's part for the tests: the mod constructed once per test JVM as the host constructs it,
 * its commands registered, and an overworld with a Weather2 manager and Sable bodies.
 */
final class TestHost {
    static final ServerLevel OVERWORLD = new ServerLevel(
            new ResourceKey<>(new ResourceLocation("minecraft", "overworld")), -64, 320, 64);
    /**
     * Declared after OVERWORLD because static fields initialize in order and this reads its
     * dimension.
     */
    static final WeatherManager WEATHER = ServerTickHandler.addWeatherManager(OVERWORLD.dimension());
    static final List<String> ALL_MODS = List.of("weather2", "simulated", "sable", CreateWeather2Compat.MOD_ID);
    private static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();

    static {
        // Set before construction, so anything the constructor checks already sees every mod
        // loaded.
        ModList.get().setLoaded(ALL_MODS);
        // A static initializer runs once, so the mod is built once per JVM. The bus built here is
        // the mod bus, separate from NeoForge.EVENT_BUS.
        new CreateWeather2Compat(BusBuilder.builder().build(),
                new ModContainer(CreateWeather2Compat.MOD_ID, Path.of("target", "no-config")));
        // Posting on the game bus lets the mod's listener add its commands to COMMANDS.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
    }

    private TestHost() {
    }

    /** Every mod installed, and no storms or bodies. */
    static void reset() {
        // Tests change the loaded list, for example to drop Sable, so it is restored here. Storms
        // and bodies are cleared because the level and manager are shared statics.
        ModList.get().setLoaded(ALL_MODS);
        WEATHER.getStormObjects().clear();
        OVERWORLD.sable$getPlotContainer().getAllSubLevels().clear();
    }

    static List<String> run(String command, int permissionLevel) throws CommandSyntaxException {
        List<String> replies = new ArrayList<>();
        // The source's output is the list, so each reply becomes one string, in order.
        COMMANDS.execute(command, new CommandSourceStack(permissionLevel, replies::add));
        return replies;
    }

    static String physicsStatus() throws CommandSyntaxException {
        // Index 1 is the physics hook line; index 0 is the Weather2 line.
        return run("cw2compat status", 2).get(1);
    }

    static StormObject storm(double x, double y, double z, int stage) {
        // Returned after it is added, so tests can change its fields before the next read.
        StormObject storm = new StormObject(new Vec3(x, y, z), stage);
        WEATHER.getStormObjects().add(storm);
        return storm;
    }

    /** A 1-block body centred at x, y, z, turned about Y. */
    static ServerSubLevel body(double x, double y, double z, double mass, double yawDegrees) {
        // The bounds extend half a block each way, so x = 20 gives 19.5 to 20.5.
        ServerSubLevel body = new ServerSubLevel(
                new BoundingBox3d(x - 0.5D, y - 0.5D, z - 0.5D, x + 0.5D, y + 0.5D, z + 0.5D),
                mass, new Quaterniond().rotateY(Math.toRadians(yawDegrees)));
        OVERWORLD.sable$getPlotContainer().getAllSubLevels().add(body);
        return body;
    }

    static void levelTick() {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(OVERWORLD));
    }

    static void physicsStep() {
        // A fresh system wraps the shared overworld each step. 0.05 s is one tick at 20 ticks per
        // second, the step the bridge test's velocity check relies on.
        SableEventPlatform.INSTANCE.step(new SubLevelPhysicsSystem(OVERWORLD), 0.05D);
    }
}
