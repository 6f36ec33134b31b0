// Stand-in for Sable's physics tick listener (not the real mod): called on each physics step.
package dev.ryanhcode.sable.platform;

import dev.ryanhcode.sable.physics.SubLevelPhysicsSystem;

@FunctionalInterface
public interface PhysicsTickListener {
    void onPhysicsTick(SubLevelPhysicsSystem system, double timeStep);
}
