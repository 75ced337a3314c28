package ru.rennonor.periph.radar;

import net.minecraft.nbt.CompoundTag;

/**
 * One Flight Radar's tunable settings as an immutable value record; mutators return a new instance.
 *
 * <p>Defaults: 20 000 blocks horizontal, ±20 000 vertical, full sphere (angle 360), a snapshot
 * every 5 ticks, detect everything.
 *
 * <p><b>Hard limits:</b> the {@code with...} writers clamp every numeric field to a fixed range.
 */
public record RadarConfig(int range, int height, int angle, int freq, ScanType type, boolean sideBound) {

    /** Entity kind the radar reports. {@code SABLE} = Sable sub-levels only; {@code
     * CONTRAPTION} = Create contraptions only; {@code ALL} = both. */
    public enum ScanType {
        SABLE, CONTRAPTION, ALL;

        /** Case-insensitive name to type; anything unrecognised falls back to {@code ALL}. */
        public static ScanType fromString(final String s) {
            // A null name selects ALL.
            if (s == null) return ALL;
            // Input is trimmed and lower-cased, so " Contraptions " is accepted.
            return switch (s.trim().toLowerCase()) {
                case "sable" -> SABLE;
                case "contraption", "contraptions" -> CONTRAPTION;
                default -> ALL;
            };
        }

        /** Lower-case name used at the Lua surface and in state NBT. */
        public String luaName() {
            // save writes this name and fromString reads it back, so the type survives a save and
            // load.
            return name().toLowerCase();
        }

        public boolean wantsSable() {
            return this == SABLE || this == ALL;
        }

        public boolean wantsContraption() {
            return this == CONTRAPTION || this == ALL;
        }
    }

    public static final int DEF_RANGE = 20_000;
    public static final int DEF_HEIGHT = 20_000;
    public static final int DEF_ANGLE = 360;
    public static final int DEF_FREQ = 5;
    public static final ScanType DEF_TYPE = ScanType.ALL;

    public static final int MAX_RANGE = 100_000;
    public static final int MAX_HEIGHT = 100_000;
    /**
     * 200 ticks means one rebuild every 10 seconds.
     */
    public static final int MAX_FREQ = 200;

    public static RadarConfig defaults() {
        return new RadarConfig(DEF_RANGE, DEF_HEIGHT, DEF_ANGLE, DEF_FREQ, DEF_TYPE, false);
    }

    private static int clamp(final int v, final int lo, final int hi) {
        // Bounds are inclusive: clamp(0, 1, 360) gives 1 and clamp(500, 1, 360) gives 360.
        return v < lo ? lo : v > hi ? hi : v;
    }

    public RadarConfig withRange(final int v) {
        // The record constructor itself does not clamp; only these writers do. For example,
        // withRange(0) gives 1 and withRange(250000) gives 100000.
        return new RadarConfig(clamp(v, 1, MAX_RANGE), this.height, this.angle, this.freq, this.type, this.sideBound);
    }

    public RadarConfig withHeight(final int v) {
        return new RadarConfig(this.range, clamp(v, 1, MAX_HEIGHT), this.angle, this.freq, this.type, this.sideBound);
    }

    public RadarConfig withAngle(final int v) {
        // An angle of 360 disables the cone in RadarBlockEntity, whatever sideBound says.
        return new RadarConfig(this.range, this.height, clamp(v, 1, 360), this.freq, this.type, this.sideBound);
    }

    public RadarConfig withFreq(final int v) {
        // A minimum of 1 keeps the tick modulo from dividing by zero.
        return new RadarConfig(this.range, this.height, this.angle, clamp(v, 1, MAX_FREQ), this.type, this.sideBound);
    }

    public RadarConfig withType(final ScanType t) {
        // A null type selects ALL.
        return new RadarConfig(this.range, this.height, this.angle, this.freq, t == null ? ScanType.ALL : t, this.sideBound);
    }

    public RadarConfig withSideBound(final boolean b) {
        return new RadarConfig(this.range, this.height, this.angle, this.freq, this.type, b);
    }

    // === NBT round-trip ===

    public CompoundTag save() {
        final CompoundTag t = new CompoundTag();
        t.putInt("range", range);
        t.putInt("height", height);
        t.putInt("angle", angle);
        t.putInt("freq", freq);
        t.putString("type", type.luaName());
        t.putBoolean("sideBound", sideBound);
        return t;
    }

    public static RadarConfig load(final CompoundTag t) {
        // A null or empty tag yields the defaults.
        if (t == null || t.isEmpty()) return defaults();
        final RadarConfig d = defaults();
        // Each missing key falls back to its own default.
        final int range = t.contains("range") ? t.getInt("range") : d.range;
        final int height = t.contains("height") ? t.getInt("height") : d.height;
        final int angle = t.contains("angle") ? t.getInt("angle") : d.angle;
        final int freq = t.contains("freq") ? t.getInt("freq") : d.freq;
        // Unrecognised type names load as ALL.
        final ScanType type = t.contains("type") ? ScanType.fromString(t.getString("type")) : d.type;
        // sideBound defaults to false when absent.
        final boolean side = t.contains("sideBound") && t.getBoolean("sideBound");
        // Run every value through the clamp writers — defensive vs hand-edited NBT.
        return new RadarConfig(range, height, angle, freq, type, side)
                .withRange(range)
                .withHeight(height)
                .withAngle(angle)
                .withFreq(freq);
    }
}
