// Stand-in for Minecraft's ServerLevel (not the real game), with the plot container that Sable adds
// to every level.
package net.minecraft.server.level;

import dev.ryanhcode.sable.sublevel.SubLevelContainer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class ServerLevel extends Level {
    private final SubLevelContainer plotContainer = new SubLevelContainer();

    public ServerLevel(ResourceKey<Level> dimension, int minBuildHeight, int maxBuildHeight, int groundHeight) {
        super(dimension, false, minBuildHeight, maxBuildHeight, groundHeight);
    }

    public SubLevelContainer sable$getPlotContainer() {
        return plotContainer;
    }
}
