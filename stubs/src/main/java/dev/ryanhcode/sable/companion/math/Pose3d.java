// Stand-in for Sable: a mutable pose (world position and orientation).
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public final class Pose3d implements Pose3dc {
    private final Vector3d position;
    private final Quaterniond orientation = new Quaterniond();

    public Pose3d(Vector3d position) {
        this.position = position;
    }

    @Override
    public Vector3d position() {
        return position;
    }

    @Override
    public Quaterniond orientation() {
        return orientation;
    }
}
