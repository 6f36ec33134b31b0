// Stand-in for Sable's body pose (not the real mod): only the orientation.
package dev.ryanhcode.sable.sublevel;

import org.joml.Quaterniond;

public record Pose(Quaterniond orientation) {
}
