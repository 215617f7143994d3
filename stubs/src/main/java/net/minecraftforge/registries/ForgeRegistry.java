// Stand-in for Forge's ForgeRegistry: entries by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public void register(ResourceLocation id, T value) {
        this.entries.put(id, value);
    }

    public T getValue(ResourceLocation id) {
        return this.entries.get(id);
    }

    public ResourceLocation getKey(T value) {
        return this.entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public Collection<T> getValues() {
        return this.entries.values();
    }
}
