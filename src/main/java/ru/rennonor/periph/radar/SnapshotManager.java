package ru.rennonor.periph.radar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.rennonor.periph.Integrations;

/**
 * Главная нить: каждый тик собирает с каждого ServerLevel список контактов
 * (корабли Sable и контрапшены) и публикует immutable-снимок через
 * AtomicReference. {@link #forLevel} читает снимок без блокировок.
 *
 * <p>Наличие sable проверяется лениво через ModList.isLoaded — без него
 * собираются только контрапшены.
 */
public final class SnapshotManager {
    private SnapshotManager() {}

    private static final Map<ResourceKey<Level>, List<Contact>> EMPTY = Map.of();
    private static final AtomicReference<Map<ResourceKey<Level>, List<Contact>>> SNAPSHOT =
            new AtomicReference<>(EMPTY);

    /**
     * Cached on first use. Concurrent first calls may each query ModList, but they all store the
     * same answer.
     */
    private static Boolean sableLoaded = null;

    public static boolean sableLoaded() {
        Boolean v = sableLoaded;
        if (v == null) {
            v = ModList.get().isLoaded(Integrations.SABLE_ID);
            sableLoaded = v;
        }
        return v;
    }

    /** Контакты для указанного измерения из последнего снимка. */
    public static List<Contact> forLevel(ResourceKey<Level> dim) {
        // A dimension absent from the snapshot yields an empty list, never null.
        return SNAPSHOT.get().getOrDefault(dim, List.of());
    }

    /** Вызывается после каждого серверного тика. */
    public static void onServerTickPost(ServerTickEvent.Post event) {
        boolean sable = sableLoaded();
        Map<ResourceKey<Level>, List<Contact>> next = new HashMap<>();
        for (ServerLevel level : event.getServer().getAllLevels()) {
            List<Contact> list = new ArrayList<>();
            if (sable) {
                // A Sable failure is logged once and swallowed, so contraptions for this level are
                // still collected and the tick goes on. A null carrier means every ship is listed.
                try { SableBridge.collect(level, list, null); }
                catch (Throwable t) { RadarLog.warnOnce("sable-collect", t); }
            }
            ContraptionRegistry.collect(level, list);
            // Immutable copy, so readers on other threads never see the list change.
            next.put(level.dimension(), list.isEmpty() ? List.of() : List.copyOf(list));
        }
        // Атомарная подмена: новый immutable снимок целиком.
        SNAPSHOT.set(next.isEmpty() ? EMPTY : Map.copyOf(next));
    }
}
