/*
 * Checks that a common config file turning tornado physics off stops the mod from pushing
 * anything. A file is written under a temporary server folder's config directory and the config
 * spec is registered against a container rooted there. A server start, a level tick and a physics
 * step then leave a body beside a stage-6 storm at rest, and the status line gives the config as
 * the reason.
 */
package com.lanvenex.createweather2compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

class CompatConfigTest {
    @Test
    void disabledInTheConfigFileAppliesNothing(@TempDir Path serverFolder) throws IOException, CommandSyntaxException {
        // The file goes under config/ in the container's folder, named after the mod id with
        // -common.toml, where the COMMON spec registered below is expected to find it.
        Files.createDirectories(serverFolder.resolve("config"));
        Files.writeString(serverFolder.resolve("config/create_weather2_compat-common.toml"),
                "[tornado_physics]\nenabled = false\n");
        // Reset comes first: the first use of TestHost also constructs the mod and registers its
        // commands, and reset restores every mod and clears storms and bodies left by other tests.
        TestHost.reset();
        new ModContainer(CreateWeather2Compat.MOD_ID, serverFolder)
                .registerConfig(ModConfig.Type.COMMON, CompatConfig.SPEC);
        // Posted only after the config is registered, so the server start sees the disabled
        // setting.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        TestHost.storm(0, 100, 0, 6);
        // 20 blocks out, well inside the 160-block default radius, so with physics enabled the
        // stage-6 storm would push this body.
        ServerSubLevel near = TestHost.body(20, 70, 0, 100, 0);

        TestHost.levelTick();
        TestHost.physicsStep();

        // Zero velocity means no impulse reached the body's handle during the step.
        assertEquals(new Vector3d(), near.velocity());
        assertTrue(TestHost.physicsStatus().startsWith("[CW2 Compat] disabled in the common config;"),
                TestHost.physicsStatus());
    }
}
