/*
 * Builds the common config spec for the tornado physics hook in one static initializer, with every
 * option in a tornado_physics section. The bridge reads these values inside its physics callback
 * instead of caching them, so edits apply on the next callback. The stage, radius and mass options
 * decide whether a tornado reaches a body at all. The four impulse options and the multiplier
 * shape the push that body gets.
 */
package com.lanvenex.createweather2compat;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Tunable tornado thresholds, limits, and force curve. Missing optional mods leave this inert. */
public final class CompatConfig {
    /**
     * Built last in the static block, after every value is defined and the section is popped. The
     * mod constructor registers it as the COMMON config.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.IntValue MINIMUM_TORNADO_STAGE;
    public static final ModConfigSpec.DoubleValue INTERACTION_RADIUS;
    public static final ModConfigSpec.DoubleValue F1_MAX_ASSEMBLY_MASS;
    public static final ModConfigSpec.DoubleValue F4_MAX_ASSEMBLY_MASS;
    public static final ModConfigSpec.DoubleValue SPIN_IMPULSE;
    public static final ModConfigSpec.DoubleValue LIFT_IMPULSE;
    public static final ModConfigSpec.DoubleValue INWARD_IMPULSE;
    public static final ModConfigSpec.DoubleValue EJECTION_IMPULSE;
    public static final ModConfigSpec.DoubleValue FORCE_MULTIPLIER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Every option defined below lands in this section, and pop closes the section before
        // build.
        builder.push("tornado_physics");

        ENABLED = builder
                .comment("Enable the optional Weather2 -> Sable physics hook. It is inert unless Weather2, "
                        + "Simulated, and Sable are installed.")
                .define("enabled", true);
        // The stage feeds TornadoSnapshot.strengthFor. With the default of 4, strength rises in
        // sixths from stage 4 and reaches 1.0 at stage 9.
        MINIMUM_TORNADO_STAGE = builder
                .comment("Weather2 stage to affect assemblies: 4 is a forming tornado, 5-9 are F1-F5.")
                .defineInRange("minimum_tornado_stage", 4, 4, 9);
        INTERACTION_RADIUS = builder
                .comment("Horizontal distance in blocks at which a tornado can catch a physics body.")
                .defineInRange("interaction_radius", 160.0D, 8.0D, 512.0D);
        // A body at or above the limit for its tornado gets no impulse. Below the limit, the push
        // is scaled by sqrt(1 - mass / limit), so a body at a quarter of the limit keeps about
        // 0.87 of it.
        F1_MAX_ASSEMBLY_MASS = builder
                .comment("Maximum Sable mass an F1 tornado can lift. 1024 covers light through medium glued assemblies.")
                .defineInRange("f1_maximum_assembly_mass", 1_024.0D, 1.0D, 100_000.0D);
        // Stages between F1 and F4 interpolate geometrically, not linearly. With the defaults, an
        // F2 (stage 6) can lift about 4,716.
        F4_MAX_ASSEMBLY_MASS = builder
                .comment("Maximum Sable mass an F4 or F5 tornado can lift. F2 and F3 scale smoothly between this and the F1 limit.")
                .defineInRange("f4_maximum_assembly_mass", 100_000.0D, 1.0D, 1_000_000.0D);
        SPIN_IMPULSE = builder
                .comment("Tangential velocity impulse per tick before tornado intensity, range, and mass scaling.")
                .defineInRange("spin_impulse", 0.16D, 0.0D, 2.0D);
        LIFT_IMPULSE = builder
                .comment("Upward velocity impulse per tick before tornado intensity, range, and mass scaling.")
                .defineInRange("lift_impulse", 0.16D, 0.0D, 2.0D);
        INWARD_IMPULSE = builder
                .comment("Inward velocity impulse that draws bodies into the vortex.")
                .defineInRange("inward_impulse", 0.05D, 0.0D, 2.0D);
        EJECTION_IMPULSE = builder
                .comment("Outward velocity impulse near the funnel top; this gives released bodies their throw.")
                .defineInRange("ejection_impulse", 0.28D, 0.0D, 3.0D);
        // Applied last in TornadoForceModel.calculate, after spin, pull, ejection and lift are
        // combined. A value of 0 yields a zero impulse, so no body is pushed even though the hook
        // stays installed.
        FORCE_MULTIPLIER = builder
                .comment("Multiplies every tornado impulse. The default overcomes Sable's normal gravity for an F1 tornado; lower it for gentler storms.")
                .defineInRange("force_multiplier", 20.0D, 0.0D, 50.0D);
        builder.pop();

        SPEC = builder.build();
    }

    private CompatConfig() {
    }
}
