package ru.rennonor.periph;

import net.neoforged.fml.ModList;

/**
 * Mod-presence probes for the optional dependencies. This class references no third-party
 * classes, so it is safe to load when none of those mods are present.
 */
public final class Integrations {

    /** Mod id of CC: Tweaked. */
    public static final String CC_ID = "computercraft";
    /** Mod id of Synaxis. */
    public static final String SYNAXIS_ID = "synaxis";
    /** Mod id of Sable. */
    public static final String SABLE_ID = "sable";
    /** Mod id of Create. */
    public static final String CREATE_ID = "create";

    private Integrations() {}

    /**
     * These flags are fixed when the class initializes, so a mod-list change after first use is
     * never seen.
     */
    public static final boolean CC = ModList.get().isLoaded(CC_ID);
    public static final boolean SYNAXIS = ModList.get().isLoaded(SYNAXIS_ID);
    public static final boolean SABLE = ModList.get().isLoaded(SABLE_ID);
    public static final boolean CREATE = ModList.get().isLoaded(CREATE_ID);

    /** Logs which optional mods are missing and which features are therefore disabled. */
    static void logStatus() {
        // Only missing mods are logged. Nothing is written when all four are present.
        if (!CC) {
            RennonorPeripheral.LOG.info("[malperiph] CC: Tweaked is not installed; peripherals and the telemetry API are disabled");
        }
        if (!SYNAXIS) {
            RennonorPeripheral.LOG.info("[malperiph] Synaxis is not installed; Synaxis device peripherals are disabled");
        }
        if (!SABLE) {
            RennonorPeripheral.LOG.info("[malperiph] Sable is not installed; the chunk loader, ballast mass, telemetry and radar detection of Sable constructions are disabled");
        }
        if (!CREATE) {
            RennonorPeripheral.LOG.info("[malperiph] Create is not installed; radar detection of Create contraptions is disabled");
        }
    }
}
