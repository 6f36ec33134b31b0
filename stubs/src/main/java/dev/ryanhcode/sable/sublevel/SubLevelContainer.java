// Stand-in for Sable's plot container (not the real mod): the bodies of a level, as the host adds them.
package dev.ryanhcode.sable.sublevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SubLevelContainer {
    private final List<ServerSubLevel> subLevels = new CopyOnWriteArrayList<>();

    public List<ServerSubLevel> getAllSubLevels() {
        return subLevels;
    }
}
