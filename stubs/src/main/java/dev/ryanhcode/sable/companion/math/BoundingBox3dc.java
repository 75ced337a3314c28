// Stand-in for Sable: read access to a world-space box.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

public interface BoundingBox3dc {
    Vector3d center();

    Vector3d size();
}
