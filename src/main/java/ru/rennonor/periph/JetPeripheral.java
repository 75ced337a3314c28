/*
 * Exposes a block entity to ComputerCraft as a peripheral of type synaxis_jet, passing every call
 * to DeviceController by a string name. The three setters have no mainThread flag, so they run on
 * the computer's own thread and only hand the value to DeviceController.queue. The three getters
 * are marked mainThread, so ComputerCraft runs them on the server thread before it returns their
 * value to Lua.
 */
package ru.rennonor.periph;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

public class JetPeripheral implements IPeripheral {

    private final BlockEntity entity;

    public JetPeripheral(BlockEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getType() {
        return "synaxis_jet";
    }

    @LuaFunction
    public final void setThrust(double newtons) {
        DeviceController.queue(entity, "setThrust", newtons);
    }

    @LuaFunction
    public final void setHorizontalAngle(double rad) {
        DeviceController.queue(entity, "setHorizontalAngle", rad);
    }

    @LuaFunction
    public final void setVerticalAngle(double rad) {
        DeviceController.queue(entity, "setVerticalAngle", rad);
    }

    @LuaFunction(mainThread = true)
    public final double getThrust() {
        return DeviceController.read(entity, "thrust");
    }

    @LuaFunction(mainThread = true)
    public final double getHorizontalAngle() {
        return DeviceController.read(entity, "horizontalAngle");
    }

    @LuaFunction(mainThread = true)
    public final double getVerticalAngle() {
        return DeviceController.read(entity, "verticalAngle");
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two wrappers count as the same peripheral only when they wrap the very same block entity
        // instance, compared by reference.
        return other instanceof JetPeripheral j && j.entity == entity;
    }

    @Override
    @Nullable
    public Object getTarget() {
        return entity;
    }
}
