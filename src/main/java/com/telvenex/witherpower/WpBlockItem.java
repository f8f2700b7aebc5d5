/*
 * Block item for a component block that keeps that block's definition and adds two localized gray
 * tooltip lines keyed by the definition's id.
 */
package com.telvenex.witherpower;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public final class WpBlockItem extends BlockItem {
    /**
     * Set once in the constructor; getDefinition lets callers tell which component an item
     * represents.
     */
    private final WpComponentDefinition definition;

    public WpBlockItem(final Block block, final Item.Properties properties, final WpComponentDefinition definition) {
        super(block, properties);
        this.definition = definition;
    }

    public WpComponentDefinition getDefinition() {
        return this.definition;
    }

    /**
     * The superclass lines come first and the two extra lines follow them: for a definition id X
     * the keys are tooltip.wp.X.1 and tooltip.wp.X.2, and a key without a translation shows as the
     * raw key.
     */
    @Override
    public void m_7373_(final ItemStack stack, final @Nullable Level level, final List<Component> tooltip, final TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        final String key = "tooltip.wp." + this.definition.getId();
        tooltip.add(Component.m_237115_(key + ".1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(key + ".2").m_130940_(ChatFormatting.GRAY));
    }
}
