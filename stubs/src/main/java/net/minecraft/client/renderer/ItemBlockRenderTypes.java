// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.ItemBlockRenderTypes): a plain stand-in, not the real class.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/** Which render layer each block is drawn in. */
public final class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new LinkedHashMap<>();

    private ItemBlockRenderTypes() {
    }

    public static void setRenderLayer(Block block, RenderType renderType) {
        LAYERS.put(block, renderType);
    }

    /** The layer set for the block, or null when none was set (the solid default). */
    public static RenderType getRenderLayer(Block block) {
        return LAYERS.get(block);
    }

    /** Every layer set so far, in the order first set. */
    public static Map<Block, RenderType> renderLayers() {
        return Collections.unmodifiableMap(LAYERS);
    }
}
