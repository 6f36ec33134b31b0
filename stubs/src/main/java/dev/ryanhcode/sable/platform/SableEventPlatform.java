// Stand-in for Sable's event platform (not the real mod): keeps the physics tick listeners, which the
// host calls on each physics step.
package dev.ryanhcode.sable.platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.ryanhcode.sable.physics.SubLevelPhysicsSystem;

public final class SableEventPlatform {
    public static final SableEventPlatform INSTANCE = new SableEventPlatform();

    private final List<PhysicsTickListener> listeners = new CopyOnWriteArrayList<>();

    private SableEventPlatform() {
    }

    public void onPhysicsTick(PhysicsTickListener listener) {
        listeners.add(listener);
    }

    /** The host's side: one physics step of a level's system. */
    public void step(SubLevelPhysicsSystem system, double timeStep) {
        for (PhysicsTickListener listener : listeners) {
            listener.onPhysicsTick(system, timeStep);
        }
    }
}
