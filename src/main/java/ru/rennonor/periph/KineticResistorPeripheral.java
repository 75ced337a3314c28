/*
 * Wraps a block entity as the ComputerCraft peripheral synaxis_kinetic_resistor. setRatio calls
 * writePhysicsRatio on it at once through DeviceController.callNow. The getters fetch a sample
 * object through readPlantSample and read named fields from it with readOf. Every Lua function
 * here is marked mainThread, so ComputerCraft runs each one on the server thread.
 */
package ru.rennonor.periph;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class KineticResistorPeripheral implements IPeripheral {

    /**
     * Parameter types that callNow uses to find writePhysicsRatio; they match the two arguments
     * ratio and 0L, in that order.
     */
    private static final Class<?>[] DOUBLE_LONG = new Class<?>[]{double.class, long.class};

    private final BlockEntity entity;

    public KineticResistorPeripheral(BlockEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getType() {
        return "synaxis_kinetic_resistor";
    }

    @LuaFunction(mainThread = true)
    public final void setRatio(double ratio) {
        DeviceController.callNow(entity, "writePhysicsRatio", DOUBLE_LONG, ratio, 0L);
    }

    @LuaFunction(mainThread = true)
    public final double getRatio() {
        return DeviceController.readOf(sample(), "ratio");
    }

    @LuaFunction(mainThread = true)
    public final double getSourceSpeed() {
        return DeviceController.readOf(sample(), "sourceSpeed");
    }

    @LuaFunction(mainThread = true)
    public final double getOutputSpeed() {
        return DeviceController.readOf(sample(), "outputSpeed");
    }

    /**
     * Takes one sample and reads all three fields from it, so the table describes a single moment,
     * whereas three separate getter calls would each take a fresh sample.
     */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getStatus() {
        Object s = sample();
        Map<String, Object> m = new HashMap<>();
        m.put("ratio", DeviceController.readOf(s, "ratio"));
        m.put("sourceSpeed", DeviceController.readOf(s, "sourceSpeed"));
        m.put("outputSpeed", DeviceController.readOf(s, "outputSpeed"));
        return m;
    }

    private Object sample() {
        return DeviceController.readObject(entity, "readPlantSample");
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        return other instanceof KineticResistorPeripheral r && r.entity == entity;
    }

    @Override
    @Nullable
    public Object getTarget() {
        return entity;
    }
}
