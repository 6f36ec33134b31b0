// Stand-in for FML's ModList (not the real loader): the mod ids that the host says are installed.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private volatile Set<String> loaded = Set.of();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The host's side: the mods it has loaded. */
    public void setLoaded(Collection<String> modIds) {
        loaded = Set.copyOf(modIds);
    }
}
