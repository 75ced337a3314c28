package ru.rennonor.periph.radar;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.rennonor.periph.RennonorPeripheral;

/**
 * Once-each {@link Set#add} dedupe for radar warnings, so a failure repeated every tick is logged
 * only once per key.
 */
public final class RadarLog {
    private RadarLog() {}

    /**
     * Keys are never removed, so each key logs once for the life of the process, and only the
     * exception's toString is logged.
     */
    private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();

    public static void warnOnce(final String key, final Throwable t) {
        if (SEEN.add(key)) {
            RennonorPeripheral.LOG.warn("[malperiph] radar: {}: {}", key, t.toString());
        }
    }
}
