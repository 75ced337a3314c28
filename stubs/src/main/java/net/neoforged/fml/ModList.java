// Stand-in for NeoForge FML: the list of loaded mod ids, set by the launcher.
package net.neoforged.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static Set<String> loaded = Set.of();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public static void setLoaded(Collection<String> ids) {
        loaded = Set.copyOf(ids);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
