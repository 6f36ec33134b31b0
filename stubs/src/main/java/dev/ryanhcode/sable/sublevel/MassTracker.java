// Stand-in for Sable's mass tracker (not the real mod): a body's mass.
package dev.ryanhcode.sable.sublevel;

public final class MassTracker {
    private final double mass;

    MassTracker(double mass) {
        this.mass = mass;
    }

    public double getMass() {
        return mass;
    }
}
