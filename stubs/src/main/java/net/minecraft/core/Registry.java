// Stand-in for Minecraft 1.21.1: a registry of ids to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<Registry<T>> key() {
        return key;
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    /**
     * Accepts entries at any time, while Minecraft's built-in registries throw once frozen after
     * startup.
     */
    @SuppressWarnings("unchecked")
    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        Registry<Object> target = (Registry<Object>) registry;
        if (target.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        target.byId.put(id, value);
        target.ids.put(value, id);
        return value;
    }
}
