/*
 * Registers a dynamic proxy with Sable as a physics-tick listener, entirely through reflection. On
 * each callback it pushes every eligible server sublevel with the strongest impulse from the
 * stored tornado snapshots. tryInstall must run first: it finds Sable's onPhysicsTick registration
 * and builds a proxy for that listener interface. The proxy's calls go to onPhysicsTick, then
 * applyToBodies, then applyToBody once per sublevel. The callback writes counters and state
 * strings that status reads for the command, which is why those fields are atomic or volatile.
 */
package com.lanvenex.createweather2compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

final class SablePhysicsBridge {
    /**
     * These classes are resolved by name only at install and callback time, so none of them is
     * linked while the required mods are absent.
     */
    private static final String SABLE_PLATFORM = "dev.ryanhcode.sable.platform.SableEventPlatform";
    private static final String FORCE_TOTAL = "dev.ryanhcode.sable.api.physics.force.ForceTotal";
    private static final String VECTOR_3D = "org.joml.Vector3d";

    private final TornadoSnapshotStore snapshots;
    /**
     * Only the first install or callback failure is logged. Later failures still update state and
     * lastFailure.
     */
    private final AtomicBoolean warned = new AtomicBoolean();
    private final AtomicLong callbackCount = new AtomicLong();
    private final AtomicLong lastSubLevelCount = new AtomicLong();
    private final AtomicLong appliedForceCount = new AtomicLong();
    private final AtomicLong skippedBodyCount = new AtomicLong();
    private volatile boolean installed;
    private volatile int lastStormCount;
    /**
     * Stays NaN until a body's mass is read, and status prints it as none.
     */
    private volatile double lastBodyMass = Double.NaN;
    private volatile String state = "physics hook has not been installed";
    private volatile String lastFailure = "none";
    private Object listener;

    SablePhysicsBridge(TornadoSnapshotStore snapshots) {
        this.snapshots = snapshots;
    }

    void tryInstall() {
        // Once installed, further calls return here, so the listener is registered only once per
        // bridge.
        if (installed) {
            return;
        }
        if (!hasRequiredMods()) {
            state = "inactive (requires Weather2, Simulated, and Sable)";
            CreateWeather2Compat.LOGGER.info("Weather2 Aeronautics physics bridge is inactive: Weather2, Simulated, "
                    + "and Sable must all be installed.");
            return;
        }

        try {
            Class<?> platformType = Class.forName(SABLE_PLATFORM);
            Object platform = platformType.getField("INSTANCE").get(null);
            Method registration = ReflectionSupport.method(platformType, "onPhysicsTick", 1);
            Class<?> listenerType = registration.getParameterTypes()[0];
            // Proxy can only implement interfaces, so a class-typed parameter cannot be served and
            // the install is abandoned.
            if (!listenerType.isInterface()) {
                throw new IllegalStateException("Sable's onPhysicsTick listener is no longer an interface");
            }
            // The proxy is defined in the listener's class loader so it can see that type. Every
            // call on it, including toString, equals and hashCode, reaches onPhysicsTick.
            listener = Proxy.newProxyInstance(
                    listenerType.getClassLoader(),
                    new Class<?>[]{listenerType},
                    this::onPhysicsTick);
            ReflectionSupport.invoke(registration, platform, listener);
            // Set only after registration succeeds, so a failed install is attempted again on the
            // next server start.
            installed = true;
            state = "installed and waiting for a physics tick";
            CreateWeather2Compat.LOGGER.info("Weather2 Aeronautics physics bridge installed.");
        } catch (Throwable error) {
            state = "install failed: " + error.getClass().getSimpleName();
            warnOnce("Could not install the Sable physics hook; no contraption forces will be applied.", error);
        }
    }

    private Object onPhysicsTick(Object proxy, Method method, Object[] arguments) {
        // Object methods called on the proxy are answered locally and are not treated as physics
        // ticks.
        if (method.getDeclaringClass() == Object.class) {
            return objectMethod(proxy, method, arguments);
        }

        try {
            // Expects the physics system first and a numeric time step second. Any other argument
            // shape is ignored and is not counted as a callback.
            if (arguments != null && arguments.length >= 2 && arguments[1] instanceof Number timeStep) {
                callbackCount.incrementAndGet();
                applyToBodies(arguments[0], timeStep.doubleValue());
            }
        } catch (Throwable error) {
            lastFailure = error.getClass().getSimpleName();
            state = "physics callback failed: " + lastFailure;
            warnOnce("Sable physics callback failed safely; no force was applied for this callback.",
                    error);
        }
        // A proxy handler that returns null for a primitive return type makes the proxy call throw
        // NullPointerException, so a zero of the matching type is returned instead.
        return defaultReturn(method.getReturnType());
    }

    private void applyToBodies(Object physicsSystem, double timeStep) throws Throwable {
        if (!CompatConfig.ENABLED.get()) {
            state = "disabled in the common config";
            return;
        }

        Object rawLevel = ReflectionSupport.invokeNoArgs(physicsSystem, "getLevel");
        if (!(rawLevel instanceof ServerLevel level)) {
            state = "physics callback supplied no server level";
            return;
        }

        // These are whatever the level-tick handler last stored for this level, not values read
        // during the physics step.
        List<TornadoSnapshot> storms = snapshots.get(level);
        lastStormCount = storms.size();
        if (storms.isEmpty()) {
            state = "waiting for an active land tornado";
            return;
        }

        // Both lookups go through the runtime class, so a missing method throws and is caught and
        // reported by onPhysicsTick.
        Object container = ReflectionSupport.invokeNoArgs(level, "sable$getPlotContainer");
        Object allSubLevels = ReflectionSupport.invokeNoArgs(container, "getAllSubLevels");
        if (!(allSubLevels instanceof Iterable<?> subLevels)) {
            state = "Sable did not return a sublevel collection";
            return;
        }

        // Config values are read once per callback and shared by every body and storm in it.
        TornadoForceModel.Tuning tuning = new TornadoForceModel.Tuning(
                CompatConfig.MINIMUM_TORNADO_STAGE.get(),
                CompatConfig.INTERACTION_RADIUS.get(),
                CompatConfig.F1_MAX_ASSEMBLY_MASS.get(),
                CompatConfig.F4_MAX_ASSEMBLY_MASS.get(),
                CompatConfig.SPIN_IMPULSE.get(),
                CompatConfig.LIFT_IMPULSE.get(),
                CompatConfig.INWARD_IMPULSE.get(),
                CompatConfig.EJECTION_IMPULSE.get(),
                CompatConfig.FORCE_MULTIPLIER.get());

        // Converts the step into ticks at 20 per second and clamps the result. A step of 0.05
        // gives 1.0, while a step of 0.5 would give 10 but is held at 4.
        double timeScale = TornadoSnapshot.clamp(timeStep * 20.0D, 0.25D, 4.0D);
        long subLevelCount = 0;
        long appliedThisCallback = 0;
        long skippedThisCallback = 0;

        for (Object subLevel : subLevels) {
            subLevelCount++;
            // A failure on one body is counted and skipped, so the remaining sublevels still get
            // their impulses.
            try {
                if (applyToBody(physicsSystem, subLevel, storms, tuning, timeScale)) {
                    appliedThisCallback++;
                }
            } catch (Throwable error) {
                skippedThisCallback++;
                lastFailure = error.getClass().getSimpleName();
            }
        }

        lastSubLevelCount.set(subLevelCount);
        appliedForceCount.addAndGet(appliedThisCallback);
        skippedBodyCount.addAndGet(skippedThisCallback);
        // The state describes only this callback: a single applied impulse reports applying,
        // otherwise the storm is reported as out of reach.
        state = appliedThisCallback > 0
                ? "applying tornado impulses"
                : "tornado found; no eligible assembly is inside its radius";
    }

    private boolean applyToBody(
            Object physicsSystem,
            Object subLevel,
            List<TornadoSnapshot> storms,
            TornadoForceModel.Tuning tuning,
            double timeScale) throws Throwable {
        // Only objects whose class name contains ServerSubLevel are pushed. Other entries count
        // toward sublevels but are neither pushed nor counted as skipped.
        if (subLevel == null || !subLevel.getClass().getName().contains("ServerSubLevel")) {
            return false;
        }

        Object bounds = ReflectionSupport.invokeNoArgs(subLevel, "boundingBox");
        double minX = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(bounds, "minX"));
        double maxX = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(bounds, "maxX"));
        double minY = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(bounds, "minY"));
        double maxY = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(bounds, "maxY"));
        double minZ = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(bounds, "minZ"));
        double maxZ = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(bounds, "maxZ"));

        Object massTracker = ReflectionSupport.invokeNoArgs(subLevel, "getMassTracker");
        double mass = ReflectionSupport.doubleValue(ReflectionSupport.invokeNoArgs(massTracker, "getMass"));
        lastBodyMass = mass;
        if (mass <= 0.0D) {
            return false;
        }

        // The body is treated as a point at the centre of its bounding box, so only that point and
        // its mass reach the force model.
        TornadoForceModel.Body body = new TornadoForceModel.Body(
                (minX + maxX) * 0.5D,
                (minY + maxY) * 0.5D,
                (minZ + maxZ) * 0.5D,
                mass);
        TornadoForceModel.Impulse strongest = TornadoForceModel.Impulse.ZERO;
        // Storms do not add up: only the one giving the largest impulse magnitude acts. For
        // example, pushes of length 0.3 and 0.5 from two tornadoes apply just the 0.5 push.
        for (TornadoSnapshot storm : storms) {
            TornadoForceModel.Impulse candidate = TornadoForceModel.calculate(body, storm, tuning);
            if (candidate.lengthSquared() > strongest.lengthSquared()) {
                strongest = candidate;
            }
        }

        // Pushes with a squared length of at most 1e-10 are dropped without calling Sable.
        if (strongest.lengthSquared() <= 1.0E-10D) {
            return false;
        }
        // The model's per-unit-mass result is multiplied by mass and timeScale. For example, 0.2
        // on a 500-mass body at timeScale 1 becomes an impulse of 100.
        TornadoForceModel.Impulse worldImpulse = strongest.scale(mass * timeScale);
        Object localImpulse = newVector(worldImpulse.x(), worldImpulse.y(), worldImpulse.z());
        Object pose = ReflectionSupport.invokeNoArgs(subLevel, "logicalPose");
        Object orientation = ReflectionSupport.invokeNoArgs(pose, "orientation");
        // The return value is discarded, so this relies on JOML's transformInverse rotating
        // localImpulse in place, moving it from world axes into the body's own frame.
        ReflectionSupport.invokeOneArg(orientation, "transformInverse", localImpulse);

        // A fresh ForceTotal per body holds only this body's impulse when it is handed to that
        // body's physics handle.
        Object forceTotal = Class.forName(FORCE_TOTAL).getConstructor().newInstance();
        ReflectionSupport.invokeOneArg(forceTotal, "applyLinearImpulse", localImpulse);
        Object handle = ReflectionSupport.invokeOneArg(physicsSystem, "getPhysicsHandle", subLevel);
        ReflectionSupport.invokeOneArg(handle, "applyForcesAndReset", forceTotal);
        return true;
    }

    String status() {
        // Fields are read without locking, so the values printed may come from different
        // callbacks.
        String mass = Double.isFinite(lastBodyMass)
                ? String.format(Locale.ROOT, "%.2f", lastBodyMass)
                : "none";
        return state + "; hook=" + (installed ? "installed" : "not installed")
                + ", callbacks=" + callbackCount.get()
                + ", tornadoes=" + lastStormCount
                + ", sublevels=" + lastSubLevelCount.get()
                + ", last mass=" + mass
                + ", impulses=" + appliedForceCount.get()
                + ", skipped=" + skippedBodyCount.get()
                + ", last error=" + lastFailure;
    }

    private Object newVector(double x, double y, double z) throws ReflectiveOperationException {
        Class<?> vectorType = Class.forName(VECTOR_3D);
        Constructor<?> constructor = vectorType.getConstructor(double.class, double.class, double.class);
        return constructor.newInstance(x, y, z);
    }

    /**
     * All three mod ids must be loaded, and this is checked before any Sable class is looked up.
     */
    private boolean hasRequiredMods() {
        ModList modList = ModList.get();
        return modList.isLoaded("weather2")
                && modList.isLoaded("simulated")
                && modList.isLoaded("sable");
    }

    private void warnOnce(String message, Throwable error) {
        if (warned.compareAndSet(false, true)) {
            CreateWeather2Compat.LOGGER.warn("{} ({})", message, error.toString());
        }
    }

    /**
     * hashCode and equals use identity, so the proxy equals only itself.
     */
    private static Object objectMethod(Object proxy, Method method, Object[] arguments) {
        return switch (method.getName()) {
            case "toString" -> "CreateWeather2Compat:SablePhysicsListener";
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> arguments != null && arguments.length == 1 && proxy == arguments[0];
            default -> null;
        };
    }

    private static Object defaultReturn(Class<?> returnType) {
        // Reference and void return types get null, each numeric primitive gets its zero, and
        // boolean gets false.
        if (!returnType.isPrimitive() || returnType == void.class) {
            return null;
        }
        if (returnType == boolean.class) {
            return false;
        }
        if (returnType == char.class) {
            return '\0';
        }
        if (returnType == byte.class) {
            return (byte) 0;
        }
        if (returnType == short.class) {
            return (short) 0;
        }
        if (returnType == int.class) {
            return 0;
        }
        if (returnType == long.class) {
            return 0L;
        }
        if (returnType == float.class) {
            return 0.0F;
        }
        if (returnType == double.class) {
            return 0.0D;
        }
        return null;
    }
}
