// Stand-in for Synaxis: the compact flap's block entity (angle, tilt, lift and drag settings).
package com.verr1.synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class CompactFlapBlockEntity extends FacingDeviceBlockEntity {
    private double angle;
    private double tilt;
    private double lift;
    private double drag;

    public CompactFlapBlockEntity(BlockPos pos, BlockState state) {
        super(Synaxis.COMPACT_FLAP_BE.get(), pos, state);
    }

    public void setAngle(double angle) { this.angle = angle; }
    public void setTilt(double tilt) { this.tilt = tilt; }
    public void setLift(double lift) { this.lift = lift; }
    public void setDrag(double drag) { this.drag = drag; }
    public double angle() { return angle; }
    public double tilt() { return tilt; }
    public double lift() { return lift; }
    public double drag() { return drag; }
}
