// Stand-in for Forge 47 (SlotItemHandler): a menu slot backed by an item handler slot.
package net.minecraftforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private static final Container EMPTY = new Container() {
        @Override
        public int m_6643_() {
            return 0;
        }

        @Override
        public ItemStack m_8020_(int slot) {
            return ItemStack.f_41583_;
        }

        @Override
        public void m_6836_(int slot, ItemStack stack) {
        }
    };

    private final IItemHandler itemHandler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(EMPTY, index, x, y);
        this.itemHandler = itemHandler;
        this.handlerSlot = index;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(handlerSlot, stack);
    }

    @Override
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(handlerSlot);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(handlerSlot, stack);
        m_6654_();
    }

    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(handlerSlot);
    }

    /** What the slot could hold of this item: its current count plus what a simulated insert takes. */
    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Forge empties a modifiable handler's slot for this simulation and then restores it; the
        // stub simulates against the current contents, so a different item already in the slot
        // lowers the result.
        ItemStack full = stack.copyWithCount(stack.m_41741_());
        ItemStack remainder = itemHandler.insertItem(handlerSlot, full, true);
        return itemHandler.getStackInSlot(handlerSlot).m_41613_() + full.m_41613_() - remainder.m_41613_();
    }
}
