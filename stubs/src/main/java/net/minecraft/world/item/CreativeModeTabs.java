// Stand-in for Minecraft 1.20.1 (CreativeModeTabs): keys of two vanilla tabs, the Functional Blocks tab the mod
// fills and one other.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("functional_blocks");

    private CreativeModeTabs() {
    }

    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        return List.of(BUILDING_BLOCKS, f_256791_);
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create("creative_mode_tab", new ResourceLocation(name));
    }
}
