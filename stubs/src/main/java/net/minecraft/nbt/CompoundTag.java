// Stand-in for Minecraft's CompoundTag (an item's NBT data; never filled here).
package net.minecraft.nbt;

public class CompoundTag {
}
