// Stand-in for FML's ModContainer (not the real loader): one mod's id and the server's folder, where
// its config files live.
package net.neoforged.fml;

import java.nio.file.Path;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class ModContainer {
    private final String modId;
    private final Path serverFolder;

    public ModContainer(String modId, Path serverFolder) {
        this.modId = modId;
        this.serverFolder = serverFolder;
    }

    /** Reads config/<mod id>-common.toml when it exists; the file is not written. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load(serverFolder.resolve("config").resolve(modId + "-common.toml"));
    }
}
