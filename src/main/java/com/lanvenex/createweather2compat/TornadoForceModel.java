/*
 * Computes the per-unit-mass push that one tornado gives one body, using only plain numbers.
 * calculate first rejects bodies that are too heavy, out of range, or facing too weak a storm. It
 * then scales spin, inward pull, ejection and lift by storm strength, distance falloff and
 * lightness. The caller keeps the strongest result across storms and multiplies it by mass.
 */
package com.lanvenex.createweather2compat;

/** Minecraft-independent model of the impulse a tornado applies to a physics body. */
final class TornadoForceModel {
    private static final double EPSILON = 1.0E-6D;

    private TornadoForceModel() {
    }

    static Impulse calculate(Body body, TornadoSnapshot tornado, Tuning tuning) {
        double maximumMass = tuning.maximumMassFor(tornado);
        // Bodies at or above the stage's mass limit get nothing, as do bodies with a non-finite or
        // non-positive mass.
        if (!Double.isFinite(body.mass()) || body.mass() <= 0.0D || body.mass() >= maximumMass) {
            return Impulse.ZERO;
        }

        double dx = body.x() - tornado.x();
        double dz = body.z() - tornado.z();
        double distance = Math.hypot(dx, dz);
        if (!Double.isFinite(distance) || distance >= tuning.radius()) {
            return Impulse.ZERO;
        }

        double stormStrength = tornado.strengthFor(tuning.minimumStage());
        if (stormStrength <= 0.0D) {
            return Impulse.ZERO;
        }

        // Falloff is 1 at the centre and 0 at the radius edge. At 40 of 160 blocks it is 0.75^1.35
        // ≈ 0.68, and a 256-mass body under a 1024 limit keeps sqrt(0.75) ≈ 0.87 of the force.
        double falloff = Math.pow(1.0D - distance / tuning.radius(), 1.35D);
        double lightness = Math.sqrt(1.0D - body.mass() / maximumMass);
        double strength = stormStrength * falloff * lightness;
        if (strength <= EPSILON) {
            return Impulse.ZERO;
        }

        // Within 0.35 blocks of the centre the radial vector shrinks instead of growing without
        // bound, so spin and pull fade at the very centre.
        double safeDistance = Math.max(distance, 0.35D);
        double radialX = dx / safeDistance;
        double radialZ = dz / safeDistance;
        double height = Math.max(8.0D, tornado.topY() - tornado.groundY());
        // Height runs from 0 at ground to 1 at the funnel top, with a floor of 8 blocks. Inward
        // pull fades linearly to zero at the top, ejection rises from 0.68 to full at 1, and lift
        // drops to 55% at the top.
        double heightFraction = TornadoSnapshot.clamp((body.y() - tornado.groundY()) / height, 0.0D, 1.25D);
        double inward = tuning.inward() * (1.0D - Math.min(1.0D, heightFraction));
        double ejection = tuning.ejection() * smoothStep(0.68D, 1.0D, heightFraction);

        // The spin term is the radial vector turned a quarter turn in the X-Z plane, which gives
        // the tangential swirl.
        double horizontalX = (-radialZ * tuning.spin() - radialX * inward + radialX * ejection) * strength;
        double horizontalZ = (radialX * tuning.spin() - radialZ * inward + radialZ * ejection) * strength;
        double vertical = tuning.lift() * strength * (1.0D - 0.45D * Math.min(1.0D, heightFraction));

        if (!Double.isFinite(horizontalX) || !Double.isFinite(vertical) || !Double.isFinite(horizontalZ)) {
            return Impulse.ZERO;
        }
        return new Impulse(horizontalX, vertical, horizontalZ).scale(tuning.forceMultiplier());
    }

    /**
     * Smooth 3t² − 2t³ curve over the clamped range. For example, 0.84 between 0.68 and 1.0 gives
     * t = 0.5 and a result of 0.5.
     */
    private static double smoothStep(double edge0, double edge1, double value) {
        double t = TornadoSnapshot.clamp((value - edge0) / (edge1 - edge0), 0.0D, 1.0D);
        return t * t * (3.0D - 2.0D * t);
    }

    record Body(double x, double y, double z, double mass) {
    }

    record Impulse(double x, double y, double z) {
        static final Impulse ZERO = new Impulse(0.0D, 0.0D, 0.0D);

        double lengthSquared() {
            return x * x + y * y + z * z;
        }

        Impulse scale(double factor) {
            return new Impulse(x * factor, y * factor, z * factor);
        }
    }

    record Tuning(
            int minimumStage,
            double radius,
            double f1MaximumMass,
            double f4MaximumMass,
            double spin,
            double lift,
            double inward,
            double ejection,
            double forceMultiplier) {
        double maximumMassFor(TornadoSnapshot tornado) {
            // Interpolates geometrically from F1 (stage 5) to F4 (stage 8). With the defaults,
            // stage 6 allows 1024 × 97.66^(1/3) ≈ 4,716; stage 4 uses the F1 limit and stage 9 the
            // F4 limit.
            double f1ToF4 = TornadoSnapshot.clamp((tornado.stage() - 5.0D) / 3.0D, 0.0D, 1.0D);
            return f1MaximumMass * Math.pow(f4MaximumMass / f1MaximumMass, f1ToF4);
        }
    }
}
