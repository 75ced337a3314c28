// Stand-in for Sable: a body's mass properties (mass, centre of mass, inertia tensor and inverses).
package dev.ryanhcode.sable.api.physics.mass;

import org.joml.Matrix3d;
import org.joml.Matrix3dc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class MassData {
    private final double mass;
    private final Vector3d centerOfMass;
    private final Matrix3d inertiaTensor;
    private final Matrix3d inverseInertiaTensor;

    public MassData(double mass, Vector3d centerOfMass, Matrix3d inertiaTensor) {
        this.mass = mass;
        this.centerOfMass = centerOfMass;
        this.inertiaTensor = inertiaTensor;
        this.inverseInertiaTensor = inertiaTensor.determinant() == 0
                ? new Matrix3d().zero() : new Matrix3d(inertiaTensor).invert();
    }

    public boolean isInvalid() {
        return mass <= 0;
    }

    public double getMass() {
        return mass;
    }

    public double getInverseMass() {
        return mass > 0 ? 1 / mass : 0;
    }

    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    public Matrix3dc getInertiaTensor() {
        return inertiaTensor;
    }

    public Matrix3dc getInverseInertiaTensor() {
        return inverseInertiaTensor;
    }
}
