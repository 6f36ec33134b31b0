/*
 * Reads Weather2's storm state by reflection on the server and turns each live land tornado into a
 * TornadoSnapshot. read finds the level's weather manager through a cached static lookup, calls
 * the manager's storm accessor, and passes each storm through snapshot, which rejects anything
 * that is not a tornado. Each outcome, including failures, is recorded in a status string. The two
 * resolved Method objects are cached in volatile fields, and the storm accessor is re-resolved
 * when the manager's class stops matching it.
 */
package com.lanvenex.createweather2compat;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

final class Weather2SnapshotReader {
    private static final String WEATHER2 = "weather2";

    /**
     * Set by the first failure so that warnOnce logs at most once per reader instance.
     */
    private final AtomicBoolean warned = new AtomicBoolean();
    private volatile Method managerForLevel;
    private volatile Method stormObjects;
    /**
     * Readable result of the latest read call, returned by status() and overwritten on every path
     * through read.
     */
    private volatile String status = "Weather2 has not been sampled yet";

    /**
     * Returns an empty list for client levels, when Weather2 is absent, when no manager or
     * iterable storm collection is found, and when anything is thrown.
     */
    List<TornadoSnapshot> read(Level level) {
        if (level.isClientSide()) {
            this.status = "client level ignored";
            return List.of();
        }
        if (!ModList.get().isLoaded(WEATHER2)) {
            this.status = "Weather2 is not loaded";
            return List.of();
        }
        try {
            Object manager = weatherManager(level);
            if (manager == null) {
                this.status = "Weather2 returned no weather manager for "
                    + level.dimension().location();
                return List.of();
            }

            // Re-resolve the accessor if the manager class no longer matches the cached method
            Method stormObjectsMethod = stormObjects;
            // isAssignableFrom keeps the cached method when the manager is a subclass of the
            // method's declaring class.
            if (stormObjectsMethod == null || !stormObjectsMethod.getDeclaringClass().isAssignableFrom(manager.getClass())) {
                stormObjectsMethod = ReflectionSupport.method(manager.getClass(), "getStormObjects", 0);
                stormObjects = stormObjectsMethod;
            }
            Object rawStorms = ReflectionSupport.invoke(stormObjectsMethod, manager);
            // A null result also fails this instanceof test and ends here.
            if (!(rawStorms instanceof Iterable<?> storms)) {
                this.status = "Weather2 manager returned a non-iterable storm collection";
                return List.of();
            }

            List<TornadoSnapshot> snapshots = new ArrayList<>();
            // Counts every element, including ones snapshot rejects; for example, 5 storms with 2
            // tornadoes gives "Weather2 storms=5, active land tornadoes=2".
            int totalStorms = 0;
            for (Object storm : storms) {
                totalStorms++;
                TornadoSnapshot snapshot = snapshot(level, storm);
                if (snapshot != null) {
                    snapshots.add(snapshot);
                }
            }
            this.status = "Weather2 storms=" + totalStorms
                + ", active land tornadoes=" + snapshots.size();
            return snapshots;
        } catch (Throwable error) {
            this.status = "Weather2 read failed: " + error.getClass().getSimpleName();
            warnOnce("Weather2 public storm state could not be read; tornado physics is disabled until a compatible Weather2 revision is used.", error);
            return List.of();
        }
    }

    String status() {
        return status;
    }

    /**
     * Resolves the lookup once and caches the first public static one-argument
     * getWeatherManagerFor whose parameter accepts this level or its dimension key.
     */
    private Object weatherManager(Level level) throws Throwable {
        Method method = managerForLevel;
        if (method == null) {
            // Accept either a Level or a dimension key overload of the lookup
            Class<?> handler = Class.forName("weather2.ServerTickHandler");
            method = Arrays.stream(handler.getMethods())
                .filter(candidate -> Modifier.isStatic(candidate.getModifiers()))
                .filter(candidate -> candidate.getName().equals("getWeatherManagerFor"))
                .filter(candidate -> candidate.getParameterCount() == 1)
                .filter(candidate -> managerArgument(candidate, level) != null)
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException(
                    "weather2.ServerTickHandler#getWeatherManagerFor(Level)"));
            managerForLevel = method;
        }
        // The cached method is reused across levels, so the argument is recomputed on each call,
        // and a mismatch throws into read's catch.
        Object argument = managerArgument(method, level);
        if (argument == null) {
            throw new NoSuchMethodException("Cached Weather2 manager lookup no longer accepts this level");
        }
        // The receiver is null because only static candidates were kept.
        return ReflectionSupport.invoke(method, null, argument);
    }

    /**
     * Prefers the level itself, then its dimension key, and returns null when the parameter type
     * accepts neither, which the stream filter uses to reject a candidate.
     */
    private static Object managerArgument(Method method, Level level) {
        Class<?> parameter = method.getParameterTypes()[0];
        if (parameter.isInstance(level)) {
            return level;
        }
        Object dimension = level.dimension();
        return parameter.isInstance(dimension) ? dimension : null;
    }

    /**
     * Returns null for anything but a live qualifying StormObject; the class is matched by simple
     * name only, so the package does not matter.
     */
    private TornadoSnapshot snapshot(Level level, Object storm) throws ReflectiveOperationException {
        if (storm == null || !storm.getClass().getSimpleName().equals("StormObject")) {
            return null;
        }
        if (ReflectionSupport.booleanValue(ReflectionSupport.readPublicField(storm, "isDead"))) {
            return null;
        }

        // Only land storms (type 0) at intensity stage 4 or above count as tornadoes
        int stage = ReflectionSupport.intValue(ReflectionSupport.readPublicField(storm, "levelCurIntensityStage"));
        int stormType = ReflectionSupport.intValue(ReflectionSupport.readPublicField(storm, "stormType"));
        // For example, stage 3 or stormType 1 is rejected, while stage 5 with type 0 passes.
        if (stage < 4 || stormType != 0) {
            return null;
        }
        // A missing pos field throws; the two optional fields become null when absent.
        Object rawPosition = ReflectionSupport.readPublicField(storm, "pos");
        Object rawGround = publicFieldOrNull(storm, "posGround");
        Object rawFormationPosition = publicFieldOrNull(storm, "posBaseFormationPos");
        if (!(rawPosition instanceof Vec3 position)) {
            return null;
        }

        // Ground height falls back to the formation position, then to the terrain heightmap
        double groundY = rawGround instanceof Vec3 ground ? ground.y : Double.NaN;
        // A NaN from an absent ground field or a Y outside the build height range counts as
        // unusable.
        if (!Double.isFinite(groundY) || groundY < level.getMinBuildHeight() || groundY > level.getMaxBuildHeight()) {
            if (rawFormationPosition instanceof Vec3 formationPosition) {
                groundY = formationPosition.y;
            }
        }
        if (!Double.isFinite(groundY) || groundY < level.getMinBuildHeight() || groundY > level.getMaxBuildHeight()) {
            // The heightmap column is taken at the floored storm x and z, so x = -3.2 samples
            // column -4.
            groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(position.x), Mth.floor(position.z));
        }
        Object rawMaxHeight = publicFieldOrNull(storm, "maxHeight");
        // A missing or non-numeric maxHeight defaults to 128.
        double maxHeight = rawMaxHeight instanceof Number number ? number.doubleValue() : 128.0d;
        // With groundY 64 and maxHeight 128, the top is 192 unless the storm itself is higher; a
        // maxHeight below 8 is raised to 8.
        double topY = Math.max(position.y, groundY + Math.max(8.0d, maxHeight));
        Object rawProgress = publicFieldOrNull(storm, "levelCurStagesIntensity");
        // Falls back to the integer stage when the fractional progress field is unavailable.
        double progress = rawProgress instanceof Number progressNumber ? progressNumber.doubleValue() : stage;
        return new TornadoSnapshot(position.x, position.z, groundY, topY, stage, progress);
    }

    /**
     * Only missing or inaccessible fields become null; other failures still propagate to read.
     */
    private static Object publicFieldOrNull(Object receiver, String name) {
        try {
            return ReflectionSupport.readPublicField(receiver, name);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            return null;
        }
    }

    private void warnOnce(String message, Throwable error) {
        // compareAndSet lets exactly one caller log, even across threads; later failures only
        // update status.
        if (warned.compareAndSet(false, true)) {
            CreateWeather2Compat.LOGGER.warn("{} ({})", message, error.toString());
        }
    }
}
