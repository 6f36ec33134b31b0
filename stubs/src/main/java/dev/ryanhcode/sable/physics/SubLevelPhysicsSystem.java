// Stand-in for Sable's physics system (not the real mod): a level's bodies and their handles.
package dev.ryanhcode.sable.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.server.level.ServerLevel;

public final class SubLevelPhysicsSystem {
    private final ServerLevel level;

    public SubLevelPhysicsSystem(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public PhysicsHandle getPhysicsHandle(ServerSubLevel subLevel) {
        return new PhysicsHandle(subLevel);
    }
}
