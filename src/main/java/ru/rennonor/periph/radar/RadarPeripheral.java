/*
 * Exposes one radar block entity to ComputerCraft as a peripheral of type "radar". Read calls pull
 * contacts and the current RadarConfig from the block entity. Write calls take that config, derive
 * a changed copy through its with-methods and hand it back through setConfig. attach and detach
 * register and unregister each computer with the block entity; the registered callback lets the
 * block entity push a "radar_contacts" event carrying the peripheral's attachment name and a
 * count.
 */
package ru.rennonor.periph.radar;

import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RadarPeripheral implements IPeripheral {

    /**
     * The single block entity every call goes through; equals and getTarget are also based on it.
     */
    private final RadarBlockEntity be;

    public RadarPeripheral(RadarBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        return "radar";
    }

    // ---------- Сканирование ----------

    @LuaFunction
    public final List<Map<String, Object>> getContacts() {
        // Returns the block entity's list as given; no copy or filtering happens here.
        return be.getContacts();
    }

    @LuaFunction
    public final List<Map<String, Object>> scan() {
        // Does the same as getContacts; no separate scan is started from this class.
        return be.getContacts();
    }

    @LuaFunction
    public final int getContactCount() {
        // Fetches the contact list again and reports its size, so the count reflects the list at
        // the moment of the call.
        return be.getContacts().size();
    }

    // ---------- Конфигурация (read) ----------

    @LuaFunction
    public final Map<String, Object> getConfig() {
        // The config is read once so that all six fields in the table come from the same config
        // value.
        RadarConfig c = be.getConfig();
        Map<String, Object> m = new HashMap<>();
        m.put("range", c.range());
        m.put("height", c.height());
        m.put("angle", c.angle());
        m.put("freq", c.freq());
        // The scan type is exported as its luaName string rather than the enum.
        m.put("type", c.type().luaName());
        m.put("sideBound", c.sideBound());
        return m;
    }

    /**
     * Declared to run on the main thread, unlike the other getters in this class, since it asks
     * the block entity for its current world position.
     */
    @LuaFunction(mainThread = true)
    public final Map<String, Object> getPosition() {
        Vec3 p = be.currentWorldPos();
        Map<String, Object> m = new HashMap<>();
        m.put("x", p.x);
        m.put("y", p.y);
        m.put("z", p.z);
        return m;
    }

    @LuaFunction
    public final int getRange() { return be.getConfig().range(); }

    @LuaFunction
    public final int getHeight() { return be.getConfig().height(); }

    @LuaFunction
    public final int getAngle() { return be.getConfig().angle(); }

    @LuaFunction
    public final int getFrequency() { return be.getConfig().freq(); }

    @LuaFunction
    public final String getScanType() { return be.getConfig().type().luaName(); }

    @LuaFunction
    public final boolean isSideBound() { return be.getConfig().sideBound(); }

    // ---------- Конфигурация (write) ----------

    @LuaFunction
    public final void setRange(int v) {
        // Each single-field setter reads the current config, derives a copy with one field
        // replaced and stores it whole; the setter itself does no range checks.
        be.setConfig(be.getConfig().withRange(v));
    }

    @LuaFunction
    public final void setHeight(int v) {
        be.setConfig(be.getConfig().withHeight(v));
    }

    @LuaFunction
    public final void setAngle(int v) {
        be.setConfig(be.getConfig().withAngle(v));
    }

    @LuaFunction
    public final void setFrequency(int v) {
        be.setConfig(be.getConfig().withFreq(v));
    }

    @LuaFunction
    public final void setScanType(String t) {
        be.setConfig(be.getConfig().withType(RadarConfig.ScanType.fromString(t)));
    }

    @LuaFunction
    public final void setSideBound(boolean b) {
        be.setConfig(be.getConfig().withSideBound(b));
    }

    /**
     * Applies only keys that are present with the right Lua type; other keys keep their current
     * values. For example {range = 64.9, type = 5} sets range to 64 (intValue truncates) and
     * leaves the type unchanged because 5 is not a String.
     */
    @LuaFunction
    public final void setConfig(Map<?, ?> t) {
        RadarConfig c = be.getConfig();

        if (t.get("range") instanceof Number rangeNum) {
            c = c.withRange(rangeNum.intValue());
        }
        if (t.get("height") instanceof Number heightNum) {
            c = c.withHeight(heightNum.intValue());
        }
        if (t.get("angle") instanceof Number angleNum) {
            c = c.withAngle(angleNum.intValue());
        }
        if (t.get("freq") instanceof Number freqNum) {
            c = c.withFreq(freqNum.intValue());
        }
        if (t.get("type") instanceof String s) {
            c = c.withType(RadarConfig.ScanType.fromString(s));
        }
        if (t.get("sideBound") instanceof Boolean b) {
            c = c.withSideBound(b);
        }

        // All accepted changes are stored in one setConfig call rather than one call per key.
        be.setConfig(c);
    }

    @Override
    public void attach(IComputerAccess computer) {
        // The callback receives a count from the block entity and queues it as an event, with this
        // computer's attachment name as the first argument.
        be.addComputer(computer, count ->
                computer.queueEvent("radar_contacts", computer.getAttachmentName(), count));
    }

    @Override
    public void detach(IComputerAccess computer) {
        be.removeComputer(computer);
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Two peripherals are equal only when they wrap the very same block entity instance.
        return other instanceof RadarPeripheral r && r.be == be;
    }

    @Nullable
    @Override
    public Object getTarget() {
        return be;
    }
}
