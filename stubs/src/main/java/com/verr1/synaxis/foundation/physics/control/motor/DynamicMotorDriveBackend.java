// Stand-in for Synaxis: the drive backend a dynamic motor uses.
package com.verr1.synaxis.foundation.physics.control.motor;

public enum DynamicMotorDriveBackend {
    PHYSICS,
    KINETIC
}
