/*
 * Loads the mod with StandIn.load and checks what it registered. It expects 14 block items in one
 * creative tab in a fixed order, and for each definition an item and a block under "wp" that point
 * back to that definition. There is a single shared block entity type, menu type, recipe
 * serializer and recipe type. Every block item adds two grey translated tooltip lines. Client
 * setup registers the screen, assigns two render layers between the blocks and installs the beam
 * renderer.
 */
package com.telvenex.witherpower;

import static com.telvenex.witherpower.WitherPowerNetworks.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvenex.witherpower.client.WpComponentBeamRenderer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.StandIn;

class LoadingTest {
    @Test
    void fourteenItemsFillTheFunctionalBlocksTabInOrder() {
        // Core at index 0 and Crucible at index 13 fix both ends of the order in this tab.
        List<ItemStack> tab = StandIn.load().creativeTabs.get(CreativeModeTabs.f_256791_);
        assertEquals(14, tab.size());
        assertEquals(WitherPowerNetworks.CORE_ITEM.get(), tab.get(0).m_41720_());
        assertEquals(WitherPowerNetworks.CRUCIBLE_ITEM.get(), tab.get(13).m_41720_());
    }

    @Test
    void everyEntryRegistersUnderWp() {
        StandIn host = StandIn.load();
        for (WpComponentDefinition definition : WpComponentDefinition.values()) {
            ResourceLocation id = new ResourceLocation("wp", definition.getId());
            WpBlockItem item = (WpBlockItem) ForgeRegistries.ITEMS.getValue(id);
            assertEquals(definition, item.getDefinition());
            // The item's block must report the same definition, and it must be the very instance
            // registered as a block under the same id.
            assertEquals(definition, ((WpComponentBlock) item.m_40614_()).getDefinition());
            assertSame(ForgeRegistries.BLOCKS.getValue(id), item.m_40614_());
        }
        // Exactly 14 blocks and 14 items but one entry each for block entities, menus, serializers
        // and recipe types, so every component shares those four.
        assertEquals(List.of(14L, 14L, 1L, 1L, 1L, 1L), List.of(wp(ForgeRegistries.BLOCKS), wp(ForgeRegistries.ITEMS),
                wp(ForgeRegistries.BLOCK_ENTITY_TYPES), wp(ForgeRegistries.MENU_TYPES),
                wp(ForgeRegistries.RECIPE_SERIALIZERS), wp(ForgeRegistries.RECIPE_TYPES)));
        assertSame(COMPONENT_BLOCK_ENTITY.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("wp:component")));
        assertSame(COMPONENT_MENU.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("wp:component")));
        assertSame(machineRecipeSerializer(),
                ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation("wp:machine")));
        assertSame(machineRecipeType(), ForgeRegistries.RECIPE_TYPES.getValue(new ResourceLocation("wp:machine")));
        // The building blocks tab stays empty, so no entries are added there.
        assertTrue(host.creativeTabs.get(CreativeModeTabs.BUILDING_BLOCKS).isEmpty());
    }

    @Test
    void blockItemsAddTwoGreyTranslatedTooltipLines() {
        StandIn.load();
        for (WpComponentDefinition definition : WpComponentDefinition.values()) {
            WpBlockItem item = (WpBlockItem) ForgeRegistries.ITEMS.getValue(new ResourceLocation("wp", definition.getId()));
            List<Component> lines = new ArrayList<>();
            // Called with a null level, the tooltip must still produce its two lines.
            item.m_7373_(new ItemStack(item), null, lines, TooltipFlag.NORMAL);
            assertEquals(2, lines.size());
            for (int line = 0; line < 2; line++) {
                // The keys follow "tooltip.wp.<id>.1" and "tooltip.wp.<id>.2".
                String key = "tooltip.wp." + definition.getId() + "." + (line + 1);
                assertEquals(key, lines.get(line).getKey());
                assertEquals(ChatFormatting.GRAY, ((MutableComponent) lines.get(line)).getFormatting());
                // The resolved text differs from the key, so both translations are present.
                assertNotEquals(key, lines.get(line).getString());
            }
        }
    }

    @Test
    void clientSetupRegistersScreenLayersAndBeamRenderer() {
        StandIn.load();
        assertTrue(MenuScreens.isRegistered(COMPONENT_MENU.get()));
        // FORCED_INTERFACE and EXTRACTOR share one render layer, and the nine blocks below share
        // another.
        for (RegistryObject<Block> block : List.of(FORCED_INTERFACE, EXTRACTOR)) {
            assertSame(RenderType.m_110466_(), ItemBlockRenderTypes.getRenderLayer(block.get()));
        }
        for (RegistryObject<Block> block : List.of(CORE, COMPLEX, SKY_GATE, NODE, NIU, INTERACTION_EXTENDER, OBLITERATOR,
                SIFTER, SEPARATOR)) {
            assertSame(RenderType.m_110463_(), ItemBlockRenderTypes.getRenderLayer(block.get()), block.getId().toString());
        }
        assertInstanceOf(WpComponentBeamRenderer.class, BlockEntityRenderers.createRenderer(COMPONENT_BLOCK_ENTITY.get()));
    }

    /**
     * Counts registry values whose key namespace, read through m_135827_, is "wp".
     */
    private static <V> long wp(IForgeRegistry<V> registry) {
        return registry.getValues().stream().filter(v -> "wp".equals(registry.getKey(v).m_135827_())).count();
    }
}
