package com.telvenex.witherpower;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class LoadingTest {
    @Test
    void fourteenItemsFillTheFunctionalBlocksTabInOrder() {
        List<ItemStack> tab = StandIn.load().creativeTabs.get(CreativeModeTabs.f_256791_);
        assertEquals(14, tab.size());
        assertEquals(WitherPowerNetworks.CORE_ITEM.get(), tab.get(0).m_41720_());
        assertEquals(WitherPowerNetworks.CRUCIBLE_ITEM.get(), tab.get(13).m_41720_());
    }
}
