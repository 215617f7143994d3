// Stand-in for Minecraft's ItemStack: an item and its count.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return this.item;
    }

    public int getCount() {
        return this.count;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    /**
     * Always null, while Minecraft's returns the stack's stored tag, if it has one.
     */
    public CompoundTag m_41783_() {
        return null;
    }
}
