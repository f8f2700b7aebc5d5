// Stand-in for Minecraft 1.20.1 (Items): the vanilla items the recipes, the tests and the example use.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    /**
     * A BlockItem here, where Minecraft's air item is its own AirItem class.
     */
    public static final Item AIR = new BlockItem(Blocks.AIR, new Item.Properties());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item FLINT = plain();
    public static final Item CLAY_BALL = plain();
    public static final Item RAW_IRON = plain();
    public static final Item IRON_INGOT = plain();
    public static final Item IRON_NUGGET = plain();
    public static final Item COAL = plain();
    public static final Item CHARCOAL = plain();
    public static final Item REDSTONE = plain();
    public static final Item BONE = plain();
    public static final Item BONE_MEAL = plain();
    public static final Item BUCKET = new BucketItem(Fluids.f_76191_, new Item.Properties().stacksTo(16));
    /**
     * No crafting remainder is set, while Minecraft gives both filled buckets an empty bucket back
     * after crafting.
     */
    public static final Item WATER_BUCKET = new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1));

    private Items() {
    }

    private static Item block(Block block) {
        return new BlockItem(block, new Item.Properties());
    }

    private static Item plain() {
        return new Item(new Item.Properties());
    }
}
