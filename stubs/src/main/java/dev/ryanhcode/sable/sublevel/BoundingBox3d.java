// Stand-in for Sable's body bounds (not the real mod): a world-space box.
package dev.ryanhcode.sable.sublevel;

public record BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}
