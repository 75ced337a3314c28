/*
 * Provides ComputerCraft's Lua global "telemetry" for one computer. ComputerCraft calls update,
 * which rebuilds a TelemetryData snapshot for the computer's block and swaps it into a volatile
 * field. Every Lua function is marked mainThread = false and only reads that field, so Lua calls
 * never touch the world. When the sable mod is absent, or reading from it throws, the snapshot
 * falls back to an invalid one positioned at the block centre.
 */
package ru.rennonor.periph.telemetry;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaFunction;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import ru.rennonor.periph.radar.RadarLog;
import ru.rennonor.periph.radar.SnapshotManager;

/**
 * ILuaAPI для ComputerCraft, доступный в Lua как глобальная таблица {@code telemetry}.
 *
 * <p>Все геттеры читают последний снимок.</p>
 */
public class TelemetryApi implements ILuaAPI {
    private final IComputerSystem system;
    /**
     * Volatile so Lua-thread reads see the latest reference; the record is replaced whole, never
     * mutated. Until the first update it is an invalid snapshot at the origin.
     */
    private volatile TelemetryData data = TelemetryData.empty(0, 0, 0);

    public TelemetryApi(IComputerSystem system) {
        this.system = system;
    }

    @Override
    public String[] getNames() {
        return new String[]{"telemetry"};
    }

    /** Обновляет снимок телеметрии по текущей позиции компьютера. */
    @Override
    public void update() {
        ServerLevel level = system.getLevel();
        BlockPos pos = system.getPosition();
        // Without a level or position the previous snapshot is kept unchanged.
        if (level == null || pos == null) return;
        if (SnapshotManager.sableLoaded()) {
            try {
                // Returning here skips the fallback below on success.
                data = SableTelemetry.snapshot(level, pos);
                return;
            } catch (Throwable t) {
                // A failure is logged once under this key and then falls through to the fallback
                // snapshot.
                RadarLog.warnOnce("telemetry-api", t);
            }
        }
        // Fallback position is the block centre without any sub-level projection, e.g. block (10,
        // 64, -3) gives (10.5, 64.5, -2.5).
        data = TelemetryData.empty(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    @LuaFunction(mainThread = false)
    public final boolean isValid() { return data.valid(); }

    @LuaFunction(mainThread = false)
    public final String getId() { return data.id(); }

    @LuaFunction(mainThread = false)
    public final String getName() { return data.name(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getPosition() { return data.positionLua(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getVelocity() { return data.velocityLua(); }

    /** Модуль линейной скорости. */
    @LuaFunction(mainThread = false)
    public final double getSpeed() {
        // Copying the field to a local keeps all three components from one snapshot even if update
        // swaps it mid-call. Velocity (3, 0, 4) gives sqrt(9 + 0 + 16) = 5.
        TelemetryData d = data;
        return Math.sqrt(d.vx()*d.vx() + d.vy()*d.vy() + d.vz()*d.vz());
    }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getAngularVelocity() { return data.angularLua(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getOrientation() { return data.orientationLua(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getSize() { return data.sizeLua(); }

    @LuaFunction(mainThread = false)
    public final double getMass() { return data.mass(); }

    @LuaFunction(mainThread = false)
    public final double getInverseMass() { return data.invMass(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getCenterOfMass() { return data.comLua(); }

    /**
     * Returned as three rows of three numbers, built from the flat list in the snapshot.
     */
    @LuaFunction(mainThread = false)
    public final List<List<Double>> getInertiaTensor() { return data.inertiaLua(); }

    @LuaFunction(mainThread = false)
    public final List<List<Double>> getInverseInertiaTensor() { return data.invInertiaLua(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getMassProperties() { return data.massPropsLua(); }

    @LuaFunction(mainThread = false)
    public final Map<String, Object> getTelemetry() { return data.allLua(); }
}
