/*
 * Checks the tornado force model directly, using the config's default tuning and tornado snapshots
 * at a fixed place and height, at a chosen stage and full progress. The tests cover the
 * stage-based mass limit, the radius and minimum-stage cut-offs, how a forming tornado is weakened
 * by its progress, and the direction of the radial push low down and near the funnel top.
 */
package com.lanvenex.createweather2compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TornadoForceModelTest {
    /** The config's defaults. */
    static final TornadoForceModel.Tuning DEFAULTS = new TornadoForceModel.Tuning(
            4, 160.0D, 1_024.0D, 100_000.0D, 0.16D, 0.16D, 0.05D, 0.28D, 20.0D);
    private static final TornadoForceModel.Impulse ZERO = TornadoForceModel.Impulse.ZERO;

    private static TornadoSnapshot tornado(int stage) {
        return new TornadoSnapshot(0, 0, 64, 192, stage, 1.0D);
    }

    private static TornadoForceModel.Impulse push(double x, double y, double mass, TornadoSnapshot tornado,
            TornadoForceModel.Tuning tuning) {
        return TornadoForceModel.calculate(new TornadoForceModel.Body(x, y, 0, mass), tornado, tuning);
    }

    @Test
    void bodiesAtOrAboveTheStageMassLimitAreNotPushed() {
        assertEquals(1_024.0D, DEFAULTS.maximumMassFor(tornado(5)), 1.0E-9D);
        // The limit grows geometrically from 1,024 at stage 5 to 100,000 at stage 8. Stage 6 is
        // one third of the way in log terms, 1,024 × (100,000 / 1,024)^(1/3), about 4,716, and
        // stage 9 stays at 100,000.
        assertEquals(1_024.0D * Math.cbrt(100_000.0D / 1_024.0D), DEFAULTS.maximumMassFor(tornado(6)), 1.0E-6D);
        assertEquals(100_000.0D, DEFAULTS.maximumMassFor(tornado(8)), 1.0E-6D);
        assertEquals(100_000.0D, DEFAULTS.maximumMassFor(tornado(9)), 1.0E-6D);

        // The limit is exclusive: a mass equal to it gives zero, while 1,000, just under it, is
        // pushed.
        assertEquals(ZERO, push(20, 70, 1_024.0D, tornado(5), DEFAULTS));
        assertNotEquals(ZERO, push(20, 70, 1_000.0D, tornado(5), DEFAULTS));
        assertEquals(ZERO, push(20, 70, 100_000.0D, tornado(8), DEFAULTS));
    }

    @Test
    void bodiesAtTheRadiusAndTornadoesBelowTheMinimumStageGiveNothing() {
        // The radius is exclusive too: 160 blocks out gives nothing, 159 does.
        assertEquals(ZERO, push(160, 70, 100, tornado(6), DEFAULTS));
        assertNotEquals(ZERO, push(159, 70, 100, tornado(6), DEFAULTS));

        TornadoForceModel.Tuning fromStage7 = new TornadoForceModel.Tuning(
                7, 160.0D, 1_024.0D, 100_000.0D, 0.16D, 0.16D, 0.05D, 0.28D, 20.0D);
        // With a minimum stage of 7, a stage-6 tornado pushes nothing, even at 20 blocks.
        assertEquals(ZERO, push(20, 70, 100, tornado(6), fromStage7));
    }

    @Test
    void formingTornadoIsWeakenedByItsProgressButNotBelowTheFloor() {
        // At the minimum stage the strength is progress / 6, floored at 0.15 / 6 when progress is
        // 0. One stage higher it is 2 / 6 with zero progress, so here progress only weakens the
        // forming stage.
        assertEquals(0.5D / 6.0D, new TornadoSnapshot(0, 0, 64, 192, 4, 0.5D).strengthFor(4), 1.0E-9D);
        assertEquals(0.15D / 6.0D, new TornadoSnapshot(0, 0, 64, 192, 4, 0.0D).strengthFor(4), 1.0E-9D);
        assertEquals(2.0D / 6.0D, new TornadoSnapshot(0, 0, 64, 192, 5, 0.0D).strengthFor(4), 1.0E-9D);
    }

    @Test
    void bodiesAreDrawnInLowAndThrownOutNearTheFunnelTop() {
        // A body on the +X side: its X impulse is the radial part, negative inward and positive outward.
        assertTrue(push(20, 70, 100, tornado(6), DEFAULTS).x() < 0.0D);
        // Same distance out, but at height 190, near the 192 top, where the push turns outward.
        assertTrue(push(20, 190, 100, tornado(6), DEFAULTS).x() > 0.0D);
    }
}
