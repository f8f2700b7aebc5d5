/*
 * Container for a WP component screen that exposes the component's machine inventory slots
 * followed by the player's 27 inventory and 9 hotbar slots. It turns a shared int array into typed
 * getters for the screen. One constructor takes a block entity and data directly. The other uses a
 * value read from a buffer to find the block entity in the player's level, and starts from a fresh
 * array of DATA_COUNT entries. Machine slots are added first, so indices below machineSlots.length
 * are machine slots in shift-click handling. Layout coordinates depend on the definition and on
 * whether any machine slots exist.
 */
package com.telvenex.witherpower;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public final class WpComponentMenu extends AbstractContainerMenu {
    /**
     * Indices into data, each read by one getter; DATA_COUNT must stay one past the highest index
     * because the buffer constructor sizes its array by it.
     */
    public static final int DATA_DEFINITION = 0;
    public static final int DATA_ENABLED = 1;
    public static final int DATA_MELTDOWN = 2;
    public static final int DATA_BEAM_TIER = 3;
    public static final int DATA_CONNECTIONS = 4;
    public static final int DATA_MAX_CONNECTIONS = 5;
    /**
     * The four waste entries are read as DATA_WASTE_EARTH plus a WpWasteKind ordinal, so they must
     * stay consecutive and in that enum's declaration order.
     */
    public static final int DATA_WASTE_EARTH = 6;
    public static final int DATA_WASTE_FIRE = 7;
    public static final int DATA_WASTE_AETHER = 8;
    public static final int DATA_WASTE_CHAOS = 9;
    public static final int DATA_MACHINE_ACTIVE = 10;
    public static final int DATA_MACHINE_MODE = 11;
    public static final int DATA_MACHINE_PROGRESS = 12;
    public static final int DATA_MACHINE_MAX_PROGRESS = 13;
    public static final int DATA_COMPLETED_OPERATIONS = 14;
    public static final int DATA_NETWORK_POWERED = 15;
    public static final int DATA_ENERGY_PERCENT = 16;
    public static final int DATA_NETWORK_POWER_SCALE = 17;
    public static final int DATA_NETWORK_COMPONENTS = 18;
    /**
     * Bit flags packed into the DATA_NETWORK_COMPONENTS entry: value 3 means both core and complex
     * are present, 2 means only a complex.
     */
    public static final int NETWORK_HAS_CORE = 1;
    public static final int NETWORK_HAS_COMPLEX = 1 << 1;
    public static final int DATA_INPUT_FLUID_AMOUNT = 19;
    public static final int DATA_INPUT_FLUID_CAPACITY = 20;
    public static final int DATA_OUTPUT_FLUID_AMOUNT = 21;
    public static final int DATA_OUTPUT_FLUID_CAPACITY = 22;
    public static final int DATA_COUNT = 23;
    /**
     * Button id that m_6366_ treats as a request to cycle the machine mode.
     */
    public static final int BUTTON_CYCLE_MODE = 0;

    /**
     * Null when the buffer constructor finds no WpComponentBlockEntity at the looked-up position.
     * Slot, fluid, button and validity logic then give empty or false results.
     */
    @Nullable
    private final WpComponentBlockEntity component;
    private final ContainerData data;
    /**
     * Definition taken from the component at construction, or CORE when there is none;
     * getDefinition prefers it over synced data whenever a component exists.
     */
    private final WpComponentDefinition fallbackDefinition;
    /**
     * Handler slot indices in display order, taken from the component's getVisibleMachineSlots.
     * The array is empty without a component, which also moves the player inventory up.
     */
    private final int[] machineSlots;

    public WpComponentMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, findComponent(playerInventory, extraData), new SimpleContainerData(DATA_COUNT));
    }

    public WpComponentMenu(int containerId, Inventory playerInventory, @Nullable WpComponentBlockEntity component, ContainerData data) {
        super(WitherPowerNetworks.COMPONENT_MENU.get(), containerId);
        this.component = component;
        this.data = data;
        this.fallbackDefinition = component == null ? WpComponentDefinition.CORE : component.getDefinition();
        this.machineSlots = component == null ? new int[0] : component.getVisibleMachineSlots();
        // data goes to m_38884_ before any slot is added. Machine slots precede player slots so
        // the quick-move index ranges line up.
        m_38884_(data);

        addMachineSlots();
        addPlayerInventorySlots(playerInventory);
    }

    /**
     * With no component, the definition is recovered from the ordinal stored at DATA_DEFINITION,
     * and an out-of-range ordinal falls back to CORE.
     */
    public WpComponentDefinition getDefinition() {
        if (component != null) {
            return fallbackDefinition;
        }
        int ordinal = data.m_6413_(DATA_DEFINITION);
        WpComponentDefinition[] values = WpComponentDefinition.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallbackDefinition;
    }

    public boolean isEnabled() {
        return data.m_6413_(DATA_ENABLED) != 0;
    }

    public boolean isMeltdown() {
        return data.m_6413_(DATA_MELTDOWN) != 0;
    }

    /**
     * Floored at 1, so a missing or zero value still reports tier 1.
     */
    public int getBeamTier() {
        return Math.max(1, data.m_6413_(DATA_BEAM_TIER));
    }

    public int getConnections() {
        return Math.max(0, data.m_6413_(DATA_CONNECTIONS));
    }

    public int getMaxConnections() {
        return Math.max(0, data.m_6413_(DATA_MAX_CONNECTIONS));
    }

    public int getWaste(WpWasteKind kind) {
        return Math.max(0, data.m_6413_(DATA_WASTE_EARTH + kind.ordinal()));
    }

    public boolean isMachineActive() {
        return data.m_6413_(DATA_MACHINE_ACTIVE) != 0;
    }

    public int getMachineMode() {
        return Math.max(0, data.m_6413_(DATA_MACHINE_MODE));
    }

    public String getMachineModeLabel() {
        return getDefinition().getMachineModeLabel(getMachineMode());
    }

    /**
     * Clamped between 0 and the max, so the percentage below stays within 0 to 100.
     */
    public int getMachineProgress() {
        return clamp(data.m_6413_(DATA_MACHINE_PROGRESS), 0, getMachineMaxProgress());
    }

    /**
     * Never below 1, which keeps getMachineProgressPercent from dividing by zero.
     */
    public int getMachineMaxProgress() {
        return Math.max(1, data.m_6413_(DATA_MACHINE_MAX_PROGRESS));
    }

    /**
     * Truncating integer percentage: progress 30 of 120 gives 25, and progress 119 of 120 gives
     * 99.
     */
    public int getMachineProgressPercent() {
        return getMachineProgress() * 100 / getMachineMaxProgress();
    }

    public int getCompletedOperations() {
        return Math.max(0, data.m_6413_(DATA_COMPLETED_OPERATIONS));
    }

    public boolean hasNetworkPower() {
        return data.m_6413_(DATA_NETWORK_POWERED) != 0;
    }

    public int getEnergyPercent() {
        return clamp(data.m_6413_(DATA_ENERGY_PERCENT), 0, 100);
    }

    /**
     * The stored value is clamped to 0..1000 and then divided by ten, so 755 becomes 75 and 1200
     * becomes 100.
     */
    public int getNetworkPowerScalePercent() {
        return clamp(data.m_6413_(DATA_NETWORK_POWER_SCALE), 0, 1_000) / 10;
    }

    public boolean hasNetworkCore() {
        return (data.m_6413_(DATA_NETWORK_COMPONENTS) & NETWORK_HAS_CORE) != 0;
    }

    public boolean hasNetworkComplex() {
        return (data.m_6413_(DATA_NETWORK_COMPONENTS) & NETWORK_HAS_COMPLEX) != 0;
    }

    /**
     * True only when both flag bits are set in DATA_NETWORK_COMPONENTS.
     */
    public boolean isNetworkConfigured() {
        return hasNetworkCore() && hasNetworkComplex();
    }

    public int getRenderedMachineSlotCount() {
        return machineSlots.length;
    }

    /**
     * Maps a display position to its handler slot, returning -1 outside the visible range.
     */
    public int getRenderedMachineHandlerSlot(int displaySlot) {
        return displaySlot >= 0 && displaySlot < machineSlots.length ? machineSlots[displaySlot] : -1;
    }

    public int getRenderedMachineSlotX(int slot) {
        return getMachineSlotX(slot);
    }

    public int getRenderedMachineSlotY(int slot) {
        return getMachineSlotY(slot);
    }

    public int getRenderedPlayerInventoryX() {
        return getPlayerInventoryX();
    }

    public int getRenderedPlayerInventoryY() {
        return getPlayerInventoryY();
    }

    public int getRenderedHotbarY() {
        return getHotbarY();
    }

    public int getInputFluidAmount() {
        return Math.max(0, data.m_6413_(DATA_INPUT_FLUID_AMOUNT));
    }

    public int getInputFluidCapacity() {
        return Math.max(0, data.m_6413_(DATA_INPUT_FLUID_CAPACITY));
    }

    public int getOutputFluidAmount() {
        return Math.max(0, data.m_6413_(DATA_OUTPUT_FLUID_AMOUNT));
    }

    public int getOutputFluidCapacity() {
        return Math.max(0, data.m_6413_(DATA_OUTPUT_FLUID_CAPACITY));
    }

    /**
     * Read straight from the block entity rather than from data, so with no component this is
     * FluidStack.EMPTY even if the synced amount is non-zero.
     */
    public FluidStack getInputFluid() {
        return component == null ? FluidStack.EMPTY : component.getInputFluid();
    }

    public FluidStack getOutputFluid() {
        return component == null ? FluidStack.EMPTY : component.getOutputFluid();
    }

    @Override
    public boolean m_6875_(Player player) {
        // False whenever there is no component; otherwise Container.m_271806_ decides, given the
        // component, the player and 8.
        return component != null && Container.m_271806_(component, player, 8);
    }

    /**
     * A machine slot's stack goes to the player range starting at machineSlots.length, and a
     * player slot's stack goes to machine slots 0 up to machineSlots.length. An out-of-range
     * index, an empty slot or a failed m_38903_ call returns the empty stack. On success, a copy
     * of the stack as it was before the move is returned.
     */
    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        if (slotIndex < 0 || slotIndex >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        Slot slot = f_38839_.get(slotIndex);
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        // Copy taken before the move so the returned value reflects the stack before m_38903_ ran.
        ItemStack original = stack.m_41777_();
        int playerInventoryStart = machineSlots.length;
        int playerInventoryEnd = f_38839_.size();
        if (slotIndex < machineSlots.length) {
            if (!m_38903_(stack, playerInventoryStart, playerInventoryEnd, true)) {
                return ItemStack.f_41583_;
            }
        } else if (!m_38903_(stack, 0, machineSlots.length, false)) {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        return original;
    }

    @Override
    public boolean m_6366_(Player player, int buttonId) {
        // Only button 0 on a machine-like component cycles the mode; any other id, or a
        // non-machine or missing component, returns false.
        if (buttonId == BUTTON_CYCLE_MODE && component != null && component.getDefinition().isMachineLike()) {
            component.cycleMachineMode();
            return true;
        }
        return false;
    }

    /**
     * Each display position gets a SlotItemHandler on the component's item handler at the mapped
     * handler index, placed by that display position.
     */
    private void addMachineSlots() {
        if (component == null) {
            return;
        }
        for (int displaySlot = 0; displaySlot < machineSlots.length; displaySlot++) {
            m_38897_(new SlotItemHandler(component.getItemHandler(), machineSlots[displaySlot], getMachineSlotX(displaySlot), getMachineSlotY(displaySlot)));
        }
    }

    private void addPlayerInventorySlots(Inventory inventory) {
        int inventoryX = getPlayerInventoryX();
        int inventoryY = getPlayerInventoryY();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Rows start at inventory index 9 because indices 0 to 8 go to the hotbar loop
                // below; slots sit on an 18-pixel grid.
                int index = column + row * 9 + 9;
                m_38897_(new Slot(inventory, index, inventoryX + column * 18, inventoryY + row * 18));
            }
        }

        int hotbarY = getHotbarY();
        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(inventory, column, inventoryX + column * 18, hotbarY));
        }
    }

    /**
     * SEPARATOR puts handler 0 at x 120 and handlers 1 and 3 at 144. EXTRACTOR puts handler 1 at
     * 144 and handlers 0 and 2 at 120. Other machines step 24 pixels from 126, so display 0 and 1
     * sit at 126 and 150.
     */
    private int getMachineSlotX(int displaySlot) {
        int handlerSlot = getRenderedMachineHandlerSlot(displaySlot);
        if (getDefinition() == WpComponentDefinition.SEPARATOR) {
            return handlerSlot == 0 ? 120 : 144;
        }
        if (getDefinition() == WpComponentDefinition.EXTRACTOR) {
            return handlerSlot == 1 ? 144 : 120;
        }
        return 126 + displaySlot * 24;
    }

    /**
     * Handlers 2 and 3 form a second row at y 98 below the main row at 74, such as SEPARATOR's
     * handler 3 and EXTRACTOR's handler 2.
     */
    private int getMachineSlotY(int displaySlot) {
        int handlerSlot = getRenderedMachineHandlerSlot(displaySlot);
        if (handlerSlot == 2 || handlerSlot == 3) {
            return 98;
        }
        return 74;
    }

    private static int getPlayerInventoryX() {
        return 8;
    }

    /**
     * The inventory drops from 100 to 144 when machine slots exist, and the hotbar keeps its
     * 58-pixel gap below it, at 202 or 158.
     */
    private int getPlayerInventoryY() {
        return machineSlots.length > 0 ? 144 : 100;
    }

    private int getHotbarY() {
        return machineSlots.length > 0 ? 202 : 158;
    }

    /**
     * Uses the value from m_130135_ to look up a block entity in the player's level; anything
     * other than a WpComponentBlockEntity there yields null.
     */
    @Nullable
    private static WpComponentBlockEntity findComponent(Inventory playerInventory, FriendlyByteBuf extraData) {
        Level level = playerInventory.f_35978_.m_9236_();
        BlockEntity blockEntity = level.m_7702_(extraData.m_130135_());
        return blockEntity instanceof WpComponentBlockEntity component ? component : null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
