// Stand-in for Sable's physics handle of a body (not the real mod): applies gathered impulses to the
// body's velocity. No other physics: no gravity, no collisions.
package dev.ryanhcode.sable.physics;

import org.joml.Vector3d;

import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public final class PhysicsHandle {
    private final ServerSubLevel body;

    PhysicsHandle(ServerSubLevel body) {
        this.body = body;
    }

    /** Turns the body-frame impulse into the world frame, adds impulse / mass to the velocity, and empties the total. */
    public void applyForcesAndReset(ForceTotal total) {
        Vector3d worldImpulse = body.logicalPose().orientation().transform(new Vector3d(total.getLinearImpulse()));
        body.velocity().add(worldImpulse.div(body.getMassTracker().getMass()));
        total.reset();
    }
}
