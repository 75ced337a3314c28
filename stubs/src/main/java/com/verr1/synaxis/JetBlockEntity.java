// Stand-in for Synaxis: the jet's block entity (thrust and nozzle angles).
package com.verr1.synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class JetBlockEntity extends FacingDeviceBlockEntity {
    private double thrust;
    private double horizontalAngle;
    private double verticalAngle;

    public JetBlockEntity(BlockPos pos, BlockState state) {
        super(Synaxis.JET_BE.get(), pos, state);
    }

    public void setThrust(double thrust) { this.thrust = thrust; }
    public void setHorizontalAngle(double horizontalAngle) { this.horizontalAngle = horizontalAngle; }
    public void setVerticalAngle(double verticalAngle) { this.verticalAngle = verticalAngle; }
    public double thrust() { return thrust; }
    public double horizontalAngle() { return horizontalAngle; }
    public double verticalAngle() { return verticalAngle; }
}
