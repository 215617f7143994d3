// Stand-in for Minecraft's CreativeModeTabs: the Spawn Eggs tab's key.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey f_256731_ = new ResourceKey(ResourceLocation.fromNamespaceAndPath("minecraft", "spawn_eggs"));

    private CreativeModeTabs() {
    }
}
