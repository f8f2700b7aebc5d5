// Stand-in for Forge 47 (ForgeCapabilities): the capabilities the mod exposes.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    /**
     * Forge takes these from CapabilityManager and also has FLUID_HANDLER_ITEM, which this stub
     * omits.
     */
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("item_handler");
    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("energy");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("fluid_handler");

    private ForgeCapabilities() {
    }
}
