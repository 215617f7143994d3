// Example server: plays the host's part around the Mimic mod as Forge's dedicated server does, and prints what the mod does.
package example;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.loadMods();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            System.out.println("Entity type " + ForgeRegistries.ENTITY_TYPES.getKey(type) + ": " + type.width + " x " + type.height + ", " + type.category
                    + ", attributes " + ModLoader.ATTRIBUTES.get(type).values());
        }
        System.out.println("Spawn Eggs tab: " + ModLoader.SPAWN_EGGS_TAB.entries.stream().map(ForgeRegistries.ITEMS::getKey).toList());
        System.out.println("Sound events: " + ForgeRegistries.SOUND_EVENTS.getValues().size());
    }
}
