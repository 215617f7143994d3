// Stand-in for Forge's BuildCreativeModeTabContentsEvent: collects one tab's items.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    public final List<Item> entries = new ArrayList<>();
    private final ResourceKey tabKey;

    public BuildCreativeModeTabContentsEvent(ResourceKey tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey getTabKey() {
        return this.tabKey;
    }

    public void m_246326_(Item item) {
        this.entries.add(item);
    }
}
