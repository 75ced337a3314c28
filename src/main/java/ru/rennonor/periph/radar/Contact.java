/*
 * Holds one radar contact, with its world position, velocity and size, and turns it into a Lua
 * table.
 */
package ru.rennonor.periph.radar;

import java.util.LinkedHashMap;
import java.util.Map;

/** One radar contact: a Sable sub-level or a Create contraption, in world coordinates. */
public record Contact(String kind, String id, String name,
                      double x, double y, double z,
                      double vx, double vy, double vz,
                      double sx, double sy, double sz) {

    /**
     * Builds an insertion-ordered map of every record field and adds the caller-supplied distance,
     * which is the only entry not stored in the record.
     */
    public Map<String, Object> toLua(double dist) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("kind", kind);
        m.put("id", id);
        m.put("name", name);
        m.put("x", x);
        m.put("y", y);
        m.put("z", z);
        m.put("vx", vx);
        m.put("vy", vy);
        m.put("vz", vz);
        m.put("sx", sx);
        m.put("sy", sy);
        m.put("sz", sz);
        m.put("dist", dist);
        return m;
    }
}
