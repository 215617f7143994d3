// Stand-in for Forge's DeferredRegister: entries added to their registry when the host fires its registration.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modId;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ForgeRegistry<T> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(this.modId, name);
        // A repeated name silently replaces the earlier supplier in this stub, while Forge's
        // DeferredRegister throws on a duplicate registration.
        this.entries.put(id, supplier);
        return new RegistryObject<>(id, this.registry);
    }

    public void register(IEventBus modEventBus) {
        modEventBus.addListener(this::onRegister);
    }

    private void onRegister(RegisterEvent event) {
        if (event.getRegistry() == this.registry) {
            this.entries.forEach((id, supplier) -> this.registry.register(id, supplier.get()));
        }
    }
}
