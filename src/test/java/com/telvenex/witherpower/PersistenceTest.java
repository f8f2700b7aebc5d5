/*
 * Round-trips component block entities through save and load and through the update packet. The
 * reload helper compares the fresh entity's re-saved tag with the original, and then does the same
 * for an entity fed only the packet, so any field dropped on either path fails the test. The first
 * test runs a powered network with three machines for 400 ticks, sets extra state and checks each
 * reloaded value. The second loads a hand-built tag full of out-of-range values into entities of
 * two definitions and checks how each clamps them.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.StandIn;

class PersistenceTest {
    /** Saves, loads into a fresh block entity and sends the update packet to another; all must save alike. */
    static WpComponentBlockEntity reload(WpComponentBlockEntity be) {
        // This tag is the reference both copies must match exactly.
        CompoundTag saved = be.saveWithoutMetadata();
        WpComponentBlockEntity fresh = new WpComponentBlockEntity(be.m_58899_(), be.m_58900_());
        fresh.m_142466_(saved);
        assertEquals(saved, fresh.saveWithoutMetadata());
        WpComponentBlockEntity client = new WpComponentBlockEntity(be.m_58899_(), be.m_58900_());
        // Reads the update packet on a separate entity, as a client would.
        client.onDataPacket((ClientboundBlockEntityDataPacket) be.m_58483_());
        assertEquals(saved, client.saveWithoutMetadata());
        return fresh;
    }

    static ItemStack slot(WpComponentBlockEntity be, int slot) {
        return be.getItemHandler().getStackInSlot(slot);
    }

    @Test
    void everyFieldSurvivesSaveLoadAndTheUpdatePacket() {
        Game game = game();
        // The complex at (2,0) sits 2 from the core and from each of the three machines, giving
        // the four links checked at the end.
        place(game, WitherPowerNetworks.CORE_ITEM, at(0, 0));
        WpComponentBlockEntity complex = place(game, WitherPowerNetworks.COMPLEX_ITEM, at(2, 0));
        WpComponentBlockEntity obl = place(game, WitherPowerNetworks.OBLITERATOR_ITEM, at(4, 0));
        WpComponentBlockEntity sep = place(game, WitherPowerNetworks.SEPARATOR_ITEM, at(2, 2));
        WpComponentBlockEntity ex = place(game, WitherPowerNetworks.EXTRACTOR_ITEM, at(2, -2));
        power(complex, 3_000_000);
        game.tick(20);
        obl.cycleMachineMode();
        // Two mode steps leave the obliterator in mode 2, the mode whose active recipe is checked
        // below.
        obl.cycleMachineMode();
        obl.getItemHandler().insertItem(0, new ItemStack(Items.SAND, 3), false);
        sep.getItemHandler().insertItem(0, new ItemStack(Items.DIRT, 2), false);
        sep.getCapability(ForgeCapabilities.FLUID_HANDLER, null).resolve().orElseThrow()
                .fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);
        ex.getItemHandler().insertItem(0, new ItemStack(Items.IRON_ORE, 2), false);
        ex.getItemHandler().insertItem(2, new ItemStack(Items.COAL, 2), false);
        // 400 ticks finishes one operation and leaves the next one part-done.
        game.tick(400);
        obl.setBeamTier(5);
        obl.setWaste(WpWasteKind.CHAOS, 9);
        obl.setMeltdown(true);
        obl.setEnabled(false);
        CompoundTag tag = obl.saveWithoutMetadata();
        // A progress remainder greater than zero shows the partial operation is saved too.
        assertTrue(tag.m_128451_("MachineProgressRemainder") > 0);
        assertEquals("wp:obliterator_cook_glass", tag.m_128461_("ActiveRecipe"));

        WpComponentBlockEntity o = reload(obl);
        assertFalse(o.isEnabled());
        assertTrue(o.isMeltdown());
        assertEquals(5, o.getBeamTier());
        assertEquals(2, o.getMachineMode());
        assertTrue(o.getMachineProgress() > 0);
        assertEquals(obl.getMachineProgress(), o.getMachineProgress());
        // One sand became glass, leaving 2 of the 3 in slot 0.
        assertEquals(1, o.getCompletedOperations());
        assertEquals(List.of(at(2, 0)), o.getConnections());
        assertEquals(9, o.getWaste(WpWasteKind.CHAOS));
        assertEquals(2, slot(o, 0).m_41613_());
        assertEquals(Items.GLASS, slot(o, 1).m_41720_());
        WpComponentBlockEntity s = reload(sep);
        // The separator used 250 of the 1000 water filled and put sand in slot 3.
        assertEquals(750, s.getInputFluidAmount());
        assertEquals(Items.SAND, slot(s, 3).m_41720_());
        WpComponentBlockEntity e = reload(ex);
        // The extractor holds 100 of output fluid, and its slot 2 is down from 2 coal to 1.
        assertEquals(100, e.getOutputFluidAmount());
        assertEquals(1, slot(e, 2).m_41613_());
        WpComponentBlockEntity c = reload(complex);
        assertTrue(c.getEnergyStored() > 0);
        assertEquals(complex.getEnergyStored(), c.getEnergyStored());
        assertEquals(4, c.getConnections().size());
    }

    static WpComponentBlockEntity loaded(RegistryObject<Block> block, CompoundTag tag) {
        StandIn.load();
        WpComponentBlockEntity be = new WpComponentBlockEntity(at(0, 0), block.get().m_49966_());
        // The entity is loaded without ever being placed in a level.
        be.m_142466_(tag);
        return be;
    }

    @Test
    void loadClampsOutOfRangeValues() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Enabled", false);
        tag.m_128405_("BeamTier", 99);
        tag.m_128405_("Energy", 99_999_999);
        tag.m_128405_("MachineMode", -1);
        tag.m_128405_("MachineProgressRemainder", 5000);
        tag.m_128405_("WasteFire", -5);
        // Includes the entity's own position and a duplicate, neither of which may survive
        // loading.
        BlockPos[] links = {at(0, 0), at(2, 0), at(2, 0), at(4, 0), at(6, 0)};
        tag.m_128405_("ConnectionCount", links.length);
        for (int i = 0; i < links.length; i++) {
            tag.m_128356_("Connection" + i, links[i].m_121878_());
        }
        WpComponentBlockEntity obl = loaded(WitherPowerNetworks.OBLITERATOR, tag);
        assertFalse(obl.isEnabled());
        assertEquals(16, obl.getBeamTier());
        // The obliterator keeps none of the oversized energy, while the complex below is capped at
        // 16,000,000.
        assertEquals(0, obl.getEnergyStored());
        // Mode -1 is read as 2 for the obliterator but as 0 for the complex.
        assertEquals(2, obl.getMachineMode());
        // Progress remainder 5000 is cut to 999.
        assertEquals(999, obl.saveWithoutMetadata().m_128451_("MachineProgressRemainder"));
        assertEquals(0, obl.getWaste(WpWasteKind.FIRE));
        // Only (2,0) survives for the obliterator, while the complex keeps the three distinct
        // non-self links.
        assertEquals(List.of(at(2, 0)), obl.getConnections());
        WpComponentBlockEntity complex = loaded(WitherPowerNetworks.COMPLEX, tag);
        assertEquals(16_000_000, complex.getEnergyStored());
        assertEquals(0, complex.getMachineMode());
        assertEquals(List.of(at(2, 0), at(4, 0), at(6, 0)), complex.getConnections());
        tag.remove("Enabled");
        tag.m_128405_("BeamTier", -3);
        // Reloading the same entity overwrites its earlier state: a missing Enabled key reads as
        // true, and tier -3 reads as 1.
        obl.m_142466_(tag);
        assertTrue(obl.isEnabled());
        assertEquals(1, obl.getBeamTier());
    }
}
