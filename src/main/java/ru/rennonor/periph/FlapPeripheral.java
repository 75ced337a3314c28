package ru.rennonor.periph;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * A Lua peripheral for a Synaxis compact flap.
 * <p>
 * Writes go through {@link DeviceController#queue} (applied next tick); reads call the block
 * entity's getters reflectively.
 */
public class FlapPeripheral implements IPeripheral {

    private final BlockEntity entity;

    public FlapPeripheral(BlockEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getType() {
        return "compact_flap";
    }

    // --- Writes ---

    /** Sets the flap angle in degrees. */
    @LuaFunction
    public final void setAngle(double deg) {
        // Angle and tilt are queued unchecked, unlike lift and drag.
        DeviceController.queue(entity, "setAngle", deg);
    }

    /** Sets the tilt in degrees. */
    @LuaFunction
    public final void setTilt(double deg) {
        DeviceController.queue(entity, "setTilt", deg);
    }

    /** Sets the lift coefficient. Must be finite and >= 0. */
    @LuaFunction
    public final void setLift(double value) throws LuaException {
        // Validation runs on the Lua thread, so a bad value throws to the script instead of being
        // queued.
        DeviceController.queue(entity, "setLift", checkCoefficient(value));
    }

    /** Sets the drag coefficient. Must be finite and >= 0. */
    @LuaFunction
    public final void setDrag(double value) throws LuaException {
        DeviceController.queue(entity, "setDrag", checkCoefficient(value));
    }

    private static double checkCoefficient(double value) throws LuaException {
        // isFinite is needed because NaN < 0 is false, so NaN would otherwise pass. Infinities are
        // rejected the same way.
        if (!Double.isFinite(value) || value < 0) {
            throw new LuaException("coefficient must be a finite number >= 0, got " + value);
        }
        return value;
    }

    // --- Reads ---

    /** Current flap angle (deg). */
    @LuaFunction(mainThread = true)
    public final double getAngle() {
        // Angle and tilt are read on the server thread, while lift and drag below are read on the
        // computer thread.
        return DeviceController.read(entity, "angle");
    }

    /** Current tilt (deg). */
    @LuaFunction(mainThread = true)
    public final double getTilt() {
        return DeviceController.read(entity, "tilt");
    }

    // --- Read: config ---

    @LuaFunction
    public final double getLift() {
        return DeviceController.read(entity, "lift");
    }

    @LuaFunction
    public final double getDrag() {
        return DeviceController.read(entity, "drag");
    }

    // --- IPeripheral ---

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Equality is by block entity identity, so two wrappers of the same flap are equal.
        return other instanceof FlapPeripheral f && f.entity == entity;
    }

    @Nullable
    @Override
    public Object getTarget() {
        return entity;
    }
}
