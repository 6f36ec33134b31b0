// Stand-in for Sable's ForceTotal (not the real mod): the linear impulse gathered for one body, in the
// body's frame.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class ForceTotal {
    private final Vector3d linearImpulse = new Vector3d();

    public void applyLinearImpulse(Vector3dc impulse) {
        linearImpulse.add(impulse);
    }

    public Vector3d getLinearImpulse() {
        return linearImpulse;
    }

    public void reset() {
        linearImpulse.zero();
    }
}
