// Stand-in for Minecraft's Registry: ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    /**
     * Unlike the game's registries, this one is never frozen. It also accepts one value under two
     * ids, and getKey then gives the later id.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    @Nullable
    public ResourceLocation getKey(T value) { return byValue.get(value); }

    @Nullable
    public T get(@Nullable ResourceLocation id) { return id == null ? null : byId.get(id); }

    public Optional<T> getOptional(@Nullable ResourceLocation id) { return Optional.ofNullable(get(id)); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Stream<T> stream() { return byId.values().stream(); }

    @Override
    public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
}
