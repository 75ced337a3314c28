/*
 * ComputerCraft peripheral of type ballast over one BallastBlockEntity. setMass checks the range
 * and stores a request that the block entity applies on its next server tick. getMass returns that
 * requested value, and getAppliedMass returns what has already been added to the physics body. No
 * function here is marked mainThread, so calls run on the computer thread and touch only the
 * entity's volatile fields.
 */
package ru.rennonor.periph.ballast;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class BallastPeripheral implements IPeripheral {

    private final BallastBlockEntity entity;

    public BallastPeripheral(BallastBlockEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getType() {
        return "ballast";
    }

    @LuaFunction
    public final void setMass(double mass) throws LuaException {
        // An out-of-range or non-finite value raises a Lua error instead of being silently
        // clamped, as requestMass alone would do.
        if (!Double.isFinite(mass) || mass < BallastBlockEntity.MIN_MASS || mass > BallastBlockEntity.MAX_MASS) {
            throw new LuaException("mass must be in [" + BallastBlockEntity.MIN_MASS
                    + ", " + BallastBlockEntity.MAX_MASS + "], got " + mass);
        }
        entity.requestMass(mass);
    }

    @LuaFunction
    public final double getMass() {
        return entity.getMass();
    }

    @LuaFunction
    public final double getAppliedMass() {
        return entity.getAccountedMass();
    }

    @LuaFunction
    public final Map<String, Object> getMassRange() {
        return Map.of("min", BallastBlockEntity.MIN_MASS,
                "max", BallastBlockEntity.MAX_MASS,
                "default", BallastBlockEntity.DEFAULT_MASS);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other instanceof BallastPeripheral b && b.entity == entity;
    }

    @Override
    @Nullable
    public Object getTarget() {
        return entity;
    }
}
