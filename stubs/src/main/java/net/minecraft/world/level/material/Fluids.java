// Stand-in for Minecraft 1.20.1 (Fluids): the empty fluid, water and lava.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Items;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid(() -> Items.AIR);
    public static final Fluid WATER = new Fluid(() -> Items.WATER_BUCKET);
    public static final Fluid LAVA = new Fluid(() -> Items.LAVA_BUCKET);

    private Fluids() {
    }
}
