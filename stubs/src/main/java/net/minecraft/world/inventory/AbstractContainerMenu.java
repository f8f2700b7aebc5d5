// Stand-in for Minecraft 1.20.1 (AbstractContainerMenu): slots, data slots, moving stacks between slot ranges, and
// the sync of data values from the server menu to its client copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataRef> dataSlots = new ArrayList<>();
    @Nullable
    private AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int index = 0; index < data.m_6499_(); index++) {
            dataSlots.add(new DataRef(data, index));
        }
    }

    public int getDataCount() {
        return dataSlots.size();
    }

    public void setData(int id, int value) {
        dataSlots.get(id).data().m_8050_(dataSlots.get(id).index(), value);
    }

    /** Links the client copy that {@link #broadcastChanges} keeps up to date. */
    public void setRemote(AbstractContainerMenu remote) {
        this.remote = remote;
    }

    /** Sends every data value to the client copy; they travel as 16-bit values. */
    public void broadcastChanges() {
        if (remote == null) {
            return;
        }
        // Sends every value on each call, straight to the linked copy, and no slot contents;
        // Minecraft sends only values that changed since the last send, and syncs slots too.
        for (int id = 0; id < dataSlots.size(); id++) {
            DataRef ref = dataSlots.get(id);
            remote.setData(id, (short) ref.data().m_6413_(ref.index()));
        }
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int slotIndex);

    public boolean m_6366_(Player player, int buttonId) {
        return false;
    }

    /**
     * Moves the stack into slots start..end-1 (backwards when reverse): first onto matching stacks, then into the
     * first empty slot that takes it. True when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int index = reverse ? end - 1 : start;
        if (stack.m_41741_() > 1) {
            while (!stack.m_41619_() && (reverse ? index >= start : index < end)) {
                Slot slot = f_38839_.get(index);
                ItemStack existing = slot.m_7993_();
                if (!existing.m_41619_() && ItemStack.m_150942_(stack, existing)) {
                    int total = existing.m_41613_() + stack.m_41613_();
                    int limit = slot.getMaxStackSize(existing);
                    if (total <= limit) {
                        stack.m_41764_(0);
                        existing.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (existing.m_41613_() < limit) {
                        stack.m_41774_(limit - existing.m_41613_());
                        existing.m_41764_(limit);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                index += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            index = reverse ? end - 1 : start;
            while (reverse ? index >= start : index < end) {
                Slot slot = f_38839_.get(index);
                if (slot.m_7993_().m_41619_() && slot.mayPlace(stack)) {
                    slot.m_5852_(stack.split(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
                    moved = true;
                    break;
                }
                index += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    private record DataRef(ContainerData data, int index) {
    }
}
