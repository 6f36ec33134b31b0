// Stand-in for Sable's ServerSubLevel (not the real mod): a physics body with bounds, a mass, an
// orientation and a linear velocity.
package dev.ryanhcode.sable.sublevel;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class ServerSubLevel {
    private final BoundingBox3d boundingBox;
    private final MassTracker massTracker;
    private final Pose logicalPose;
    private final Vector3d velocity = new Vector3d();

    public ServerSubLevel(BoundingBox3d boundingBox, double mass, Quaterniond orientation) {
        this.boundingBox = boundingBox;
        this.massTracker = new MassTracker(mass);
        this.logicalPose = new Pose(orientation);
    }

    public BoundingBox3d boundingBox() {
        return boundingBox;
    }

    public MassTracker getMassTracker() {
        return massTracker;
    }

    public Pose logicalPose() {
        return logicalPose;
    }

    public Vector3d velocity() {
        return velocity;
    }
}
