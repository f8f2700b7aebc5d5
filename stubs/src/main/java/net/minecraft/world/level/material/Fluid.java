// Stand-in for Minecraft 1.20.1 (Fluid): a fluid and the bucket that holds it.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluid {
    private final Supplier<Item> bucket;

    public Fluid(Supplier<Item> bucket) {
        this.bucket = bucket;
    }

    public Item getBucket() {
        return bucket.get();
    }

    /** Forge's fluid-type translation key, e.g. fluid_type.minecraft.water. */
    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.FLUIDS.getKey(this);
        return "fluid_type." + key.m_135827_() + "." + key.m_135815_();
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.FLUIDS.getKey(this));
    }
}
