// Stand-in for Sable: a world-space box given by its centre and size.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

public record BoundingBox3d(Vector3d center, Vector3d size) implements BoundingBox3dc {
}
