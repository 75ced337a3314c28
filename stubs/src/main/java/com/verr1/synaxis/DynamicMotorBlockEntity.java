// Stand-in for Synaxis: a dynamic motor's block entity (settings stored as written; no physics body is attached).
package com.verr1.synaxis;

import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorDriveBackend;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class DynamicMotorBlockEntity extends BlockEntity {
    private double target;
    private double torque;
    private boolean lockRequested;
    private double gainP;
    private double gainI;
    private double gainD;
    private double jointGainP;
    private double jointGainD;
    private double jointLimitMin;
    private double jointLimitMax;
    private boolean jointLimitAcrossWrap;
    private boolean jointLimitEnabled;
    private double autoLockAngleEnterThreshold;
    private double autoLockAngleExitThreshold;
    private double autoLockSpeedTargetThreshold;
    private boolean angleMode;
    private boolean eliminateGravity;
    private boolean jointEliminateGravity;
    private boolean shouldCounter;
    private boolean jointContactsEnabled;
    private boolean autoLockEnabled;
    private DynamicMotorDriveBackend driveBackend = DynamicMotorDriveBackend.PHYSICS;

    protected DynamicMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void writePhysicsTarget(double target, long tick) { this.target = target; }
    public void writePhysicsTorque(double torque, long tick) { this.torque = torque; }
    public void writePhysicsLockRequest(boolean lockRequested, long tick) { this.lockRequested = lockRequested; }
    public void setGainP(double gainP) { this.gainP = gainP; }
    public void setGainI(double gainI) { this.gainI = gainI; }
    public void setGainD(double gainD) { this.gainD = gainD; }
    public void setJointGainP(double jointGainP) { this.jointGainP = jointGainP; }
    public void setJointGainD(double jointGainD) { this.jointGainD = jointGainD; }
    public void setJointLimitMin(double jointLimitMin) { this.jointLimitMin = jointLimitMin; }
    public void setJointLimitMax(double jointLimitMax) { this.jointLimitMax = jointLimitMax; }
    public void setJointLimitAcrossWrap(boolean jointLimitAcrossWrap) { this.jointLimitAcrossWrap = jointLimitAcrossWrap; }
    public void applyJointLimit() { jointLimitEnabled = true; }
    public void clearJointLimit() { jointLimitEnabled = false; }
    public void setAutoLockAngleEnterThreshold(double value) { autoLockAngleEnterThreshold = value; }
    public void setAutoLockAngleExitThreshold(double value) { autoLockAngleExitThreshold = value; }
    public void setAutoLockSpeedTargetThreshold(double value) { autoLockSpeedTargetThreshold = value; }
    public void setAngleMode(boolean angleMode) { this.angleMode = angleMode; }
    public void setEliminateGravity(boolean eliminateGravity) { this.eliminateGravity = eliminateGravity; }
    public void setJointEliminateGravity(boolean jointEliminateGravity) { this.jointEliminateGravity = jointEliminateGravity; }
    public void setShouldCounter(boolean shouldCounter) { this.shouldCounter = shouldCounter; }
    public void setJointContactsEnabled(boolean jointContactsEnabled) { this.jointContactsEnabled = jointContactsEnabled; }
    public void setAutoLockEnabled(boolean autoLockEnabled) { this.autoLockEnabled = autoLockEnabled; }
    public void setDriveBackend(DynamicMotorDriveBackend driveBackend) { this.driveBackend = driveBackend; }

    public double currentAngle() { return 0; }
    public double currentSpeed() { return 0; }
    public double appliedTorque() { return torque; }
    public double target() { return target; }
    public double outputTorque() { return torque; }
    public double gainP() { return gainP; }
    public double gainI() { return gainI; }
    public double gainD() { return gainD; }
    public double jointGainP() { return jointGainP; }
    public double jointGainD() { return jointGainD; }
    public double jointLimitMin() { return jointLimitMin; }
    public double jointLimitMax() { return jointLimitMax; }
    public double jointLimitAngleOffset() { return 0; }
    public double autoLockAngleEnterThreshold() { return autoLockAngleEnterThreshold; }
    public double autoLockAngleExitThreshold() { return autoLockAngleExitThreshold; }
    public double autoLockSpeedTargetThreshold() { return autoLockSpeedTargetThreshold; }
    public boolean connected() { return false; }
    public boolean lockActive() { return lockRequested; }
    public boolean autoLockActive() { return false; }
    public boolean angleMode() { return angleMode; }
    public boolean lockRequested() { return lockRequested; }
    public boolean autoLockEnabled() { return autoLockEnabled; }
    public boolean eliminateGravity() { return eliminateGravity; }
    public boolean jointEliminateGravity() { return jointEliminateGravity; }
    public boolean shouldCounter() { return shouldCounter; }
    public boolean jointContactsEnabled() { return jointContactsEnabled; }
    public boolean jointLimitEnabled() { return jointLimitEnabled; }
    public boolean jointLimitAcrossWrap() { return jointLimitAcrossWrap; }
    public DynamicMotorDriveBackend driveBackend() { return driveBackend; }
}
