// Stand-in for Minecraft's Heightmap (not the real game): only the heightmap type that the mod reads.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
