// The example server: plays the host (a Minecraft server with NeoForge, Weather2 and Sable, none of
// them real) for the mod, driven by console lines from standard input.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joml.Quaterniond;
import org.joml.Vector3d;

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
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import weather2.ServerTickHandler;
import weather2.StormObject;
import weather2.WeatherManager;

public final class ExampleServer {
    private static final String MOD_ID = "create_weather2_compat";
    private static final String MOD_CLASS = "com.lanvenex.createweather2compat.CreateWeather2Compat";
    private static final double PHYSICS_STEP = 0.05D;

    private final ServerLevel level = new ServerLevel(
            new ResourceKey<>(new ResourceLocation("minecraft", "overworld")), -64, 320, 64);
    private final WeatherManager weather = ServerTickHandler.addWeatherManager(level.dimension());
    private final SubLevelPhysicsSystem physics = new SubLevelPhysicsSystem(level);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final CommandSourceStack console = new CommandSourceStack(4, System.out::println);
    private final CommandSourceStack player = new CommandSourceStack(0, System.out::println);

    public static void main(String[] args) throws Exception {
        // The other installed mods come from the arguments.
        List<String> mods = new ArrayList<>(List.of(args));
        mods.add(MOD_ID);
        ModList.get().setLoaded(mods);
        // The host constructs an @Mod class with its mod bus and container; the server folder is the working directory.
        Class.forName(MOD_CLASS).getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(BusBuilder.builder().build(), new ModContainer(MOD_ID, Path.of("")));

        ExampleServer server = new ExampleServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        System.out.println("Example server started with " + mods + "; type stop to end.");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Here a stop line is caught straight from standard input and ends the loop without going
        // through the dispatcher, unlike a Minecraft server, where stop is a registered command.
        for (String line = input.readLine(); line != null && !line.strip().equals("stop"); line = input.readLine()) {
            try {
                server.handle(line.strip());
            } catch (RuntimeException error) {
                System.out.println("Skipped \"" + line + "\": " + error);
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        System.out.println("Server stopped.");
    }

    private void handle(String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "storm" -> {
                StormObject storm = new StormObject(new Vec3(number(words, 1), number(words, 2), number(words, 3)),
                        Integer.parseInt(words[4]));
                if (words.length > 5) {
                    storm.levelCurStagesIntensity = Float.parseFloat(words[5]);
                }
                weather.getStormObjects().add(storm);
            }
            case "body" -> {
                double x = number(words, 1);
                double y = number(words, 2);
                double z = number(words, 3);
                double yaw = words.length > 5 ? number(words, 5) : 0.0D;
                level.sable$getPlotContainer().getAllSubLevels().add(new ServerSubLevel(
                        new BoundingBox3d(x - 0.5D, y - 0.5D, z - 0.5D, x + 0.5D, y + 0.5D, z + 0.5D),
                        number(words, 4), new Quaterniond().rotateY(Math.toRadians(yaw))));
            }
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "player" -> run(line.substring("player".length()).strip(), player);
            default -> run(line, console);
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            // Each tick posts only the Post level tick event, not the Pre event a NeoForge server
            // also posts, and then runs one 0.05 s physics step.
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            SableEventPlatform.INSTANCE.step(physics, PHYSICS_STEP);
        }
        List<ServerSubLevel> bodies = level.sable$getPlotContainer().getAllSubLevels();
        for (int i = 0; i < bodies.size(); i++) {
            Vector3d velocity = bodies.get(i).velocity();
            System.out.printf(Locale.ROOT, "body %d velocity (%.4f, %.4f, %.4f)%n", i + 1, velocity.x, velocity.y, velocity.z);
        }
    }

    private void run(String command, CommandSourceStack source) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException error) {
            System.out.println(error.getMessage());
        }
    }

    private static double number(String[] words, int index) {
        return Double.parseDouble(words[index]);
    }
}
