/*
 * Holds one tornado's horizontal position, height span and stage, and turns the stage into a
 * strength from 0 to 1 relative to the configured minimum stage.
 */
package com.lanvenex.createweather2compat;

record TornadoSnapshot(
        double x,
        double z,
        double groundY,
        double topY,
        int stage,
        double stageProgress) {

    double strengthFor(int minimumStage) {
        if (stage < minimumStage) {
            return 0.0D;
        }
        // With a minimum of 4 the range is 6, so stage 5 gives 2/6 and stage 9 gives 1. A forming
        // stage-4 storm is further scaled by its progress, clamped to at least 0.15.
        double stageRange = Math.max(1.0D, 9.0D - minimumStage + 1.0D);
        double base = (stage - minimumStage + 1.0D) / stageRange;
        if (stage == minimumStage && minimumStage == 4) {
            base *= clamp(stageProgress, 0.15D, 1.0D);
        }
        return clamp(base, 0.0D, 1.0D);
    }

    static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
