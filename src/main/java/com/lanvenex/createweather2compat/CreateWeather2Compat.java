/*
 * Mod entry point that registers the common config and wires game events to a shared tornado
 * snapshot store and the Sable bridge. Each level tick passes what the Weather2 reader returns for
 * that level to the store. Server start installs the physics hook that reads those snapshots, and
 * server stop clears them. An operator command prints both components' status lines.
 */
package com.lanvenex.createweather2compat;

import com.mojang.logging.LogUtils;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

@Mod(CreateWeather2Compat.MOD_ID)
public final class CreateWeather2Compat {
    public static final String MOD_ID = "create_weather2_compat";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A single store instance is written by the level-tick handler and read by the bridge, which
     * receives it at construction.
     */
    private final TornadoSnapshotStore snapshots = new TornadoSnapshotStore();
    private final Weather2SnapshotReader weather2 = new Weather2SnapshotReader();
    private final SablePhysicsBridge sable = new SablePhysicsBridge(snapshots);

    public CreateWeather2Compat(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, CompatConfig.SPEC);
        NeoForge.EVENT_BUS.addListener(this::snapshotWeather2);
        NeoForge.EVENT_BUS.addListener(this::installPhysicsHook);
        NeoForge.EVENT_BUS.addListener(this::clearSnapshots);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    /**
     * Runs after each level's tick and replaces that level's stored storms with the reader's
     * latest result.
     */
    private void snapshotWeather2(LevelTickEvent.Post event) {
        snapshots.update(event.getLevel(), weather2.read(event.getLevel()));
    }

    /**
     * tryInstall returns early once installed, so later server starts in the same game do not
     * register a second listener.
     */
    private void installPhysicsHook(ServerStartingEvent event) {
        sable.tryInstall();
    }

    /**
     * Clearing on stop keeps storms from a stopped server out of any server started afterwards in
     * the same game.
     */
    private void clearSnapshots(ServerStoppedEvent event) {
        snapshots.clear();
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // Requires permission level 2. The status subcommand sends the reader's line, then the
        // bridge's line, and returns 1 as its success count.
        event.getDispatcher().register(Commands.literal("cw2compat")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(context -> {
                    context.getSource().sendSuccess(
                            () -> Component.literal("[CW2 Compat] " + weather2.status()), false);
                    context.getSource().sendSuccess(
                            () -> Component.literal("[CW2 Compat] " + sable.status()), false);
                    return 1;
                })));
    }
}
