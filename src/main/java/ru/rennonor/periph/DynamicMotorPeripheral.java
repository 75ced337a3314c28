/*
 * Lets Lua drive and inspect a Synaxis dynamic motor whose class is never referenced at compile
 * time. Every call names a Synaxis method as a string, and DeviceController resolves and invokes
 * it reflectively on the wrapped block entity. Queued setters share DeviceController's per-entity
 * queue, so commands from several calls on the same motor are replayed on the next server tick in
 * the order they were made. Reads give 0, false or an empty string when a method is missing, and
 * only setDriveBackend can raise a Lua error. collect extends the map built by getStatus.
 */
package ru.rennonor.periph;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * A Lua peripheral for a Synaxis dynamic motor. One class covers both the revolute and the joint
 * motor block entities; {@link #getKind} reports which one is wrapped.
 * <p>
 * Target, torque and lock are written via {@link DeviceController#callNow}; the other settings via
 * {@link DeviceController#queue} (applied next tick).
 */
public class DynamicMotorPeripheral implements IPeripheral {

    /**
     * Resolved with Class.forName on every setDriveBackend call; if the class cannot be loaded,
     * the call fails with a Lua error instead of queueing anything.
     */
    private static final String BACKEND_ENUM =
            "com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorDriveBackend";
    /**
     * Parameter types must match the Synaxis signature exactly, primitives included, because the
     * lookup uses getMethod and caches the result under the name plus these types.
     */
    private static final Class<?>[] DOUBLE_LONG = {double.class, long.class};
    private static final Class<?>[] BOOLEAN_LONG = {boolean.class, long.class};

    /**
     * Serves both as the key of this motor's queue in DeviceController and as the identity
     * compared by equals.
     */
    private final BlockEntity entity;
    private final String kind;   // "revolute" | "joint"
    private final String type;   // "synaxis_revolute_motor" | "synaxis_joint_motor"

    public DynamicMotorPeripheral(BlockEntity entity) {
        this.entity = entity;
        // Any simple class name lacking "Revolute" is reported as a joint motor; a name containing
        // it gives kind "revolute" and type "synaxis_revolute_motor".
        this.kind = entity.getClass().getSimpleName().contains("Revolute") ? "revolute" : "joint";
        this.type = "synaxis_" + kind + "_motor";
    }

    @Override
    public String getType() {
        return type;
    }

    @LuaFunction
    public final String getKind() {
        return kind;
    }

    // --- Output / reference writes ---

    @LuaFunction
    public final void setTarget(double target) {
        // Without mainThread, this runs on the computer's thread and calls the block entity method
        // at once. The long argument is always 0, and a failure is swallowed, with only the first
        // failure overall logged.
        DeviceController.callNow(entity, "writePhysicsTarget", DOUBLE_LONG, target, 0L);
    }

    /** Torque in newton-metres. */
    @LuaFunction
    public final void setTorque(double newtonMeters) {
        DeviceController.callNow(entity, "writePhysicsTorque", DOUBLE_LONG, newtonMeters, 0L);
    }

    @LuaFunction
    public final void setLock(boolean locked) {
        DeviceController.callNow(entity, "writePhysicsLockRequest", BOOLEAN_LONG, locked, 0L);
    }

    // --- Read-only getters ---

    @LuaFunction
    public final double getAngle() {
        // A missing getter and a real reading of zero both return 0.
        return DeviceController.read(entity, "currentAngle");
    }

    @LuaFunction
    public final double getSpeed() {
        return DeviceController.read(entity, "currentSpeed");
    }

    @LuaFunction
    public final double getAppliedTorque() {
        return DeviceController.read(entity, "appliedTorque");
    }

    /**
     * Exported to Lua as getTarget because IPeripheral already defines a Java getTarget that
     * returns the wrapped object.
     */
    @LuaFunction("getTarget")
    public final double getTargetValue() {
        return DeviceController.read(entity, "target");
    }

    @LuaFunction
    public final double getTorque() {
        return DeviceController.read(entity, "outputTorque");
    }

    @LuaFunction
    public final boolean isConnected() {
        return DeviceController.readBool(entity, "connected");
    }

    @LuaFunction
    public final boolean isLocked() {
        return DeviceController.readBool(entity, "lockActive");
    }

    /** True while auto-lock has engaged. */
    @LuaFunction
    public final boolean isAutoLocked() {
        return DeviceController.readBool(entity, "autoLockActive");
    }

    /** True if the motor is in angle mode. */
    @LuaFunction
    public final boolean getMode() {
        // Pairs with setMode, so a value read here can be passed back unchanged.
        return DeviceController.readBool(entity, "angleMode");
    }

    /** Drive backend name, lowercase. */
    @LuaFunction
    public final String getDriveBackend() {
        // An absent getter yields an empty string rather than nil.
        return DeviceController.readEnumName(entity, "driveBackend");
    }

    /** Snapshot of live state and mode. */
    @LuaFunction
    public final Map<String, Object> getStatus() {
        // Each entry is its own reflective read, and the result is a fresh HashMap that the caller
        // may extend, as collect does.
        Map<String, Object> m = new HashMap<>();
        m.put("kind", kind);
        m.put("angle", getAngle());
        m.put("speed", getSpeed());
        m.put("appliedTorque", getAppliedTorque());
        m.put("target", getTargetValue());
        m.put("torque", getTorque());
        m.put("connected", isConnected());
        m.put("locked", isLocked());
        m.put("autoLocked", isAutoLocked());
        m.put("angleMode", getMode());
        m.put("driveBackend", getDriveBackend());
        return m;
    }

    // --- Output config ---

    /** angleMode: true = angle mode. */
    @LuaFunction
    public final void setMode(boolean angleMode) {
        DeviceController.queue(entity, "setAngleMode", angleMode);
    }

    /** Drive backend by name (case-insensitive). Rejects an unknown name. */
    @LuaFunction
    public final void setDriveBackend(String backend) throws LuaException {
        // The name is checked now and can fail the Lua call, but the setter itself runs only on
        // the next tick.
        DeviceController.queueEnum(entity, "setDriveBackend", BACKEND_ENUM, backend);
    }

    // --- Gains ---

    @LuaFunction
    public final void setGainP(double p) {
        DeviceController.queue(entity, "setGainP", p);
    }

    @LuaFunction
    public final void setGainI(double i) {
        DeviceController.queue(entity, "setGainI", i);
    }

    @LuaFunction
    public final void setGainD(double d) {
        DeviceController.queue(entity, "setGainD", d);
    }

    /** Sets the three gains (P, I, D) in one call. */
    @LuaFunction
    public final void setPID(double p, double i, double d) {
        // Three commands are queued in P, I, D order and drained in that order on the same tick,
        // since the tick loop empties the whole queue.
        DeviceController.queue(entity, "setGainP", p);
        DeviceController.queue(entity, "setGainI", i);
        DeviceController.queue(entity, "setGainD", d);
    }

    /** Sets the joint gains (P, D). */
    @LuaFunction
    public final void setJointPD(double p, double d) {
        DeviceController.queue(entity, "setJointGainP", p);
        DeviceController.queue(entity, "setJointGainD", d);
    }

    // --- Gravity compensation and other flags ---

    @LuaFunction
    public final void setGravityCompensation(boolean enable) {
        // The Lua name differs from the Synaxis setter, which the queue invokes by the name given
        // here.
        DeviceController.queue(entity, "setEliminateGravity", enable);
    }

    @LuaFunction
    public final void setJointGravityCompensation(boolean enable) {
        DeviceController.queue(entity, "setJointEliminateGravity", enable);
    }

    @LuaFunction
    public final void setCounterTorque(boolean enable) {
        DeviceController.queue(entity, "setShouldCounter", enable);
    }

    @LuaFunction
    public final void setJointContacts(boolean enable) {
        DeviceController.queue(entity, "setJointContactsEnabled", enable);
    }

    // --- Auto-lock config ---

    @LuaFunction
    public final void setAutoLock(boolean enable) {
        DeviceController.queue(entity, "setAutoLockEnabled", enable);
    }

    /** Thresholds: angle-enter, angle-exit and speed target. */
    @LuaFunction
    public final void setAutoLockThresholds(double enterAngle, double exitAngle, double speedTarget) {
        // Queued in enter, exit, speed order; no relation between the enter and exit values is
        // checked here.
        DeviceController.queue(entity, "setAutoLockAngleEnterThreshold", enterAngle);
        DeviceController.queue(entity, "setAutoLockAngleExitThreshold", exitAngle);
        DeviceController.queue(entity, "setAutoLockSpeedTargetThreshold", speedTarget);
    }

    // --- Joint limit ---

    /**
     * Sets the joint limit and applies it. {@code acrossWrap} defaults to {@code false}.
     */
    @LuaFunction
    public final void setJointLimit(double minDeg, double maxDeg, Optional<Boolean> acrossWrap) {
        // Min, max and wrap are queued before applyJointLimit so that the apply step sees all
        // three new values on the same tick.
        DeviceController.queue(entity, "setJointLimitMin", minDeg);
        DeviceController.queue(entity, "setJointLimitMax", maxDeg);
        // A nil or omitted third Lua argument arrives as an empty Optional and becomes false.
        DeviceController.queue(entity, "setJointLimitAcrossWrap", acrossWrap.orElse(false));
        DeviceController.queue(entity, "applyJointLimit");
    }

    @LuaFunction
    public final void clearJointLimit() {
        DeviceController.queue(entity, "clearJointLimit");
    }

    // --- Config getters (main thread) ---

    @LuaFunction(mainThread = true) public final double getGainP() { return DeviceController.read(entity, "gainP"); }
    @LuaFunction(mainThread = true) public final double getGainI() { return DeviceController.read(entity, "gainI"); }
    @LuaFunction(mainThread = true) public final double getGainD() { return DeviceController.read(entity, "gainD"); }
    @LuaFunction(mainThread = true) public final boolean getGravityCompensation() { return DeviceController.readBool(entity, "eliminateGravity"); }

    @LuaFunction(mainThread = true)
    public final Map<String, Object> getJointLimit() {
        // Each field is read separately; a missing getter gives false or 0 in its slot.
        Map<String, Object> m = new HashMap<>();
        m.put("enabled", DeviceController.readBool(entity, "jointLimitEnabled"));
        m.put("min", DeviceController.read(entity, "jointLimitMin"));
        m.put("max", DeviceController.read(entity, "jointLimitMax"));
        m.put("acrossWrap", DeviceController.readBool(entity, "jointLimitAcrossWrap"));
        m.put("angleOffset", DeviceController.read(entity, "jointLimitAngleOffset"));
        return m;
    }

    /** {@link #getStatus} plus every config value in one table. */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> collect() {
        // Starts from getStatus's mutable map and adds the config keys, with the joint limit
        // nested as its own table.
        Map<String, Object> m = getStatus();
        m.put("gainP", getGainP());
        m.put("gainI", getGainI());
        m.put("gainD", getGainD());
        m.put("jointGainP", DeviceController.read(entity, "jointGainP"));
        m.put("jointGainD", DeviceController.read(entity, "jointGainD"));
        m.put("eliminateGravity", getGravityCompensation());
        m.put("jointEliminateGravity", DeviceController.readBool(entity, "jointEliminateGravity"));
        m.put("shouldCounter", DeviceController.readBool(entity, "shouldCounter"));
        m.put("jointContacts", DeviceController.readBool(entity, "jointContactsEnabled"));
        m.put("lockRequested", DeviceController.readBool(entity, "lockRequested"));
        m.put("autoLock", DeviceController.readBool(entity, "autoLockEnabled"));
        m.put("autoLockEnter", DeviceController.read(entity, "autoLockAngleEnterThreshold"));
        m.put("autoLockExit", DeviceController.read(entity, "autoLockAngleExitThreshold"));
        m.put("autoLockSpeedTarget", DeviceController.read(entity, "autoLockSpeedTargetThreshold"));
        m.put("jointLimit", getJointLimit());
        return m;
    }

    // --- IPeripheral ---

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two wrappers of the same block entity compare equal, so CC treats them as one
        // peripheral.
        return other instanceof DynamicMotorPeripheral m && m.entity == entity;
    }

    @Nullable
    @Override
    public Object getTarget() {
        return entity;
    }

    @Override
    public String toString() {
        // The kind is upper-cased, giving for example "DynamicMotorPeripheral[JOINT @ " followed
        // by the block position.
        return "DynamicMotorPeripheral[" + kind.toUpperCase(Locale.ROOT) + " @ " + entity.getBlockPos() + "]";
    }
}
