/*
 * Holds one telemetry reading as an immutable record and converts its fields into Lua-friendly
 * tables. The empty factory builds an invalid reading where only the position is meaningful. Each
 * Lua conversion method builds fresh HashMaps and lists on every call, so a caller can modify a
 * result without affecting the record or other callers. massPropsLua and allLua reuse the smaller
 * converters to nest sub-tables.
 */
package ru.rennonor.periph.telemetry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Снимок телеметрии корабля под блоком. Поля — только неизменяемые примитивы и
 * списки, чтобы снимок можно было безопасно передавать между потоками.
 *
 * <p>{@code valid} = true если блок стоит на активном под-уровне Sable.
 * Иначе всё пустое, кроме позиции.</p>
 */
public record TelemetryData(
        boolean valid,
        String id,
        String name,
        double px, double py, double pz,
        double vx, double vy, double vz,
        double wx, double wy, double wz,
        double qx, double qy, double qz, double qw,
        double mass,
        double invMass,
        double comx, double comy, double comz,
        List<Double> inertia,
        List<Double> invInertia,
        double sx, double sy, double sz) {

    /** Единичная матрица 3×3 по умолчанию. */
    private static final List<Double> IDENT3 = List.of(
            1.0, 0.0, 0.0,
            0.0, 1.0, 0.0,
            0.0, 0.0, 1.0);

    /**
     * Invalid reading: empty id and name, zero velocities, identity quaternion (w = 1), zero mass
     * and centre of mass, identity tensors and zero size.
     */
    public static TelemetryData empty(double px, double py, double pz) {
        return new TelemetryData(false, "", "", px, py, pz,
                0, 0, 0,  0, 0, 0,  0, 0, 0, 1,
                0, 0, 0, 0, 0,
                IDENT3, IDENT3,
                0, 0, 0);
    }

    public Map<String, Object> positionLua() {
        return xyz(px, py, pz);
    }

    public Map<String, Object> velocityLua() {
        return xyz(vx, vy, vz);
    }

    public Map<String, Object> angularLua() {
        return xyz(wx, wy, wz);
    }

    public Map<String, Object> comLua() {
        return xyz(comx, comy, comz);
    }

    public Map<String, Object> sizeLua() {
        return xyz(sx, sy, sz);
    }

    public Map<String, Object> orientationLua() {
        // Quaternion components use the keys x, y, z, w, with w as the scalar part.
        Map<String, Object> m = new HashMap<>(4);
        m.put("x", qx);
        m.put("y", qy);
        m.put("z", qz);
        m.put("w", qw);
        return m;
    }

    public List<List<Double>> inertiaLua() {
        return matrix(inertia);
    }

    public List<List<Double>> invInertiaLua() {
        return matrix(invInertia);
    }

    /**
     * Groups all mass properties; the tensors appear here as 3×3 row lists.
     */
    public Map<String, Object> massPropsLua() {
        Map<String, Object> m = new HashMap<>(8);
        m.put("mass", mass);
        m.put("inverseMass", invMass);
        m.put("centerOfMass", comLua());
        m.put("inertiaTensor", inertiaLua());
        m.put("inverseInertiaTensor", invInertiaLua());
        return m;
    }

    /**
     * The combined table leaves out inverse mass and both tensors; those are only available
     * through massPropsLua or their own getters.
     */
    public Map<String, Object> allLua() {
        Map<String, Object> m = new HashMap<>(16);
        m.put("valid", valid);
        m.put("id", id);
        m.put("name", name);
        m.put("position", positionLua());
        m.put("velocity", velocityLua());
        m.put("angularVelocity", angularLua());
        m.put("orientation", orientationLua());
        m.put("mass", mass);
        m.put("centerOfMass", comLua());
        m.put("size", sizeLua());
        return m;
    }

    /**
     * A new map per call, so each Lua table is independent.
     */
    private static Map<String, Object> xyz(double x, double y, double z) {
        Map<String, Object> m = new HashMap<>(3);
        m.put("x", x);
        m.put("y", y);
        m.put("z", z);
        return m;
    }

    /** Плоский список из 9 элементов → матрица 3×3 по строкам. */
    private static List<List<Double>> matrix(List<Double> flat) {
        List<List<Double>> rows = new ArrayList<>(3);
        for (int r = 0; r < 3; r++) {
            List<Double> row = new ArrayList<>(3);
            // Reads the flat list row by row, e.g. r = 1, c = 2 takes index 5; the list must hold
            // at least 9 values, which IDENT3 and SableTelemetry.flatten both provide.
            for (int c = 0; c < 3; c++) row.add(flat.get(r * 3 + c));
            rows.add(row);
        }
        return rows;
    }
}
