// Stand-in for Minecraft's Level (not the real game): a dimension with build height bounds and flat
// ground at a height that the host sets.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.Heightmap;

public class Level {
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minBuildHeight;
    private final int maxBuildHeight;
    private final int groundHeight;

    public Level(ResourceKey<Level> dimension, boolean clientSide, int minBuildHeight, int maxBuildHeight,
            int groundHeight) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
        this.groundHeight = groundHeight;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public int getMinBuildHeight() {
        return minBuildHeight;
    }

    public int getMaxBuildHeight() {
        return maxBuildHeight;
    }

    /** The ground is flat, so every column and heightmap type gives the same height. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return groundHeight;
    }
}
