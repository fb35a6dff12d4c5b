// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;

import net.minecraft.resources.*;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();
    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // A repeated id replaces the old entry here; Minecraft's registry refuses duplicates.
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return ids.get(value); }
}
