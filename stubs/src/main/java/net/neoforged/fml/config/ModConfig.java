// Stand-in for FML's ModConfig (not the real loader): only the config type that the mod registers.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON
    }
}
