// Stand-in for Sable: a sub-level's own mass tracker, summing the mass of the blocks added to it.
package dev.ryanhcode.sable.api.physics.mass;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix3d;
import org.joml.Vector3d;

public final class MassTracker {
    private double mass;
    private final Vector3d firstMoment = new Vector3d();
    private final Matrix3d secondMoment = new Matrix3d().zero();
    private double blockInertia;

    public void addBlockMass(ServerLevel level, BlockState state, BlockPos pos, double blockMass, double inertiaPerMass) {
        Vector3d centre = new Vector3d(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        mass += blockMass;
        firstMoment.fma(blockMass, centre);
        secondMoment.add(outer(centre, blockMass));
        blockInertia += blockMass * inertiaPerMass;
    }

    public MassData toMassData() {
        if (mass <= 0) {
            return new MassData(mass, new Vector3d(), new Matrix3d().zero());
        }
        Vector3d centerOfMass = new Vector3d(firstMoment).div(mass);
        Matrix3d spread = new Matrix3d(secondMoment).sub(outer(centerOfMass, mass));
        double trace = spread.m00() + spread.m11() + spread.m22();
        Matrix3d inertia = new Matrix3d().scaling(trace + blockInertia).sub(spread);
        return new MassData(mass, centerOfMass, inertia);
    }

    private static Matrix3d outer(Vector3d v, double weight) {
        return new Matrix3d(v.x * v.x, v.x * v.y, v.x * v.z, v.y * v.x, v.y * v.y, v.y * v.z, v.z * v.x, v.z * v.y, v.z * v.z)
                .scale(weight);
    }
}
