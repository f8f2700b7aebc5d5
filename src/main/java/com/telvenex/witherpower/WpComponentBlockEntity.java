/*
 * Runs one node of a laser-linked component network, holding its links, power, machine work,
 * storage and client sync. Every 20 ticks, staggered by position, each component re-scans the six
 * straight lines from its block and links to the first component found after one to three empty
 * cells. A breadth-first walk over those links builds a NetworkPowerState: whether a core and a
 * complex are present, the energy held by power entries, and the upkeep cost of every distinct
 * beam. That state is cached per level for the current game tick. Machine-like components advance
 * recipe work at a speed scaled by network power. Item, energy and fluid access is exposed per
 * side, and the state is saved to NBT and pushed to clients.
 */
package com.telvenex.witherpower;

import com.telvenex.witherpower.recipe.WpMachineRecipe;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Serves both as a block entity and as the menu provider for its own screen. What a given instance
 * can do depends on its definition: machine-like definitions get four item slots and recipe work,
 * POWER_ENTRY gets an energy buffer, and fluid-capable definitions get tanks.
 */
public final class WpComponentBlockEntity extends BlockEntity implements MenuProvider {
    private static final String ENABLED_KEY = "Enabled";
    private static final String MELTDOWN_KEY = "Meltdown";
    private static final String BEAM_TIER_KEY = "BeamTier";
    private static final String ENERGY_KEY = "Energy";
    private static final String MACHINE_MODE_KEY = "MachineMode";
    private static final String MACHINE_PROGRESS_KEY = "MachineProgress";
    private static final String MACHINE_PROGRESS_REMAINDER_KEY = "MachineProgressRemainder";
    private static final String ACTIVE_RECIPE_KEY = "ActiveRecipe";
    private static final String COMPLETED_OPERATIONS_KEY = "CompletedOperations";
    private static final String INVENTORY_KEY = "Inventory";
    private static final String INPUT_FLUID_KEY = "InputFluid";
    private static final String OUTPUT_FLUID_KEY = "OutputFluid";
    /**
     * The saved connection count is stored under this key, and each linked position is stored
     * under CONNECTION_KEY_PREFIX plus its index, for example Connection0 and Connection1.
     */
    private static final String CONNECTION_COUNT_KEY = "ConnectionCount";
    private static final String CONNECTION_KEY_PREFIX = "Connection";
    /**
     * Caps the number of links both at runtime, through getMaxConnections, and when saving. A
     * definition that allows more than 32 links is still limited to 32.
     */
    private static final int MAX_STORED_CONNECTIONS = 32;
    /**
     * Period of the automatic link rescan. serverTick shifts each block's schedule by its
     * position, so neighbouring components do not all rescan on the same tick.
     */
    private static final int AUTO_LINK_INTERVAL_TICKS = 20;
    private static final int DEFAULT_MACHINE_TICKS = 100;
    private static final int COMPLEX_ENERGY_CAPACITY = 16_000_000;
    private static final int COMPLEX_ENERGY_TRANSFER = 16_000_000;
    /**
     * Upkeep per tick for one beam, chosen by gap size (empty cells between the two ends): gap 1
     * costs 75, gap 2 costs 6,150 and gap 3 costs 2,100,000. getLaserPowerCost maps a beam
     * distance to one of these.
     */
    private static final int LASER_GAP_ONE_COST = 75;
    private static final int LASER_GAP_TWO_COST = 6_150;
    private static final int LASER_GAP_THREE_COST = 2_100_000;
    /**
     * Power scale is measured in thousandths, so 1,000 means full speed. A network whose power
     * entries hold at least 500 thousandths (half) of their total capacity runs at full speed.
     */
    private static final int POWER_SCALE_FULL = 1_000;
    private static final int POWER_SCALE_THRESHOLD_PERMILLE = 500;
    /**
     * Capacity of each fluid tank in millibuckets. The input and output tanks both use it, and the
     * menu reports it only for the directions the definition supports.
     */
    private static final int MACHINE_TANK_CAPACITY = 4_000;
    /**
     * One per-tick cache of network states for each level. The weak keys let a level that is no
     * longer referenced be dropped. Every access still takes the map's lock explicitly, because
     * computeIfAbsent and get are combined with later work.
     */
    private static final Map<Level, NetworkPowerCache> NETWORK_POWER_CACHES =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Fixed indices into the four-slot machine inventory. The port handlers and the automation
     * handler translate their own slot numbers to these indices.
     */
    static final int MACHINE_INPUT_SLOT = 0;
    static final int MACHINE_OUTPUT_SLOT = 1;
    static final int MACHINE_CATALYST_SLOT = 2;
    static final int MACHINE_SECONDARY_OUTPUT_SLOT = 3;
    static final int MACHINE_SLOT_COUNT = 4;
    /**
     * A gap counts the empty cells between two components, and a distance counts the blocks from
     * one to the other, so distance is always gap plus one. Valid beams therefore span distances 2
     * to 4.
     */
    public static final int MIN_LASER_GAP = 1;
    public static final int MAX_LASER_GAP = 3;
    public static final int MIN_LASER_DISTANCE = MIN_LASER_GAP + 1;
    public static final int MAX_LASER_DISTANCE = MAX_LASER_GAP + 1;

    private final WpComponentDefinition definition;
    private final List<BlockPos> connections = new ArrayList<>();
    /**
     * Holds one waste amount for each WpWasteKind, indexed by the kind's ordinal. Values are never
     * negative.
     */
    private final int[] waste = new int[WpWasteKind.values().length];
    private final ItemStackHandler itemHandler;
    /**
     * These views present parts of itemHandler to other blocks. The input port exposes only
     * insertion slots, the output port only extraction slots, and the automation handler all four
     * slots with per-slot rules.
     */
    private final IItemHandler inputPortHandler;
    private final IItemHandler outputPortHandler;
    private final IItemHandler automationItemHandler;
    private final WpEnergyStorage energyStorage;
    private final FluidTank inputTank;
    private final FluidTank outputTank;
    private final IFluidHandler inputFluidPortHandler;
    private final IFluidHandler outputFluidPortHandler;
    private final IFluidHandler automationFluidHandler;
    /**
     * The only fluid view built with drainInput set. A player's container can therefore take fluid
     * back out of the input tank when the output tank is empty.
     */
    private final IFluidHandler playerFluidHandler;
    /**
     * The capability holders start empty. The constructor fills them according to the definition,
     * invalidateCaps invalidates them, and reviveCaps replaces them with fresh holders.
     */
    private LazyOptional<IItemHandler> inputItemCapability = LazyOptional.empty();
    private LazyOptional<IItemHandler> outputItemCapability = LazyOptional.empty();
    private LazyOptional<IItemHandler> automationItemCapability = LazyOptional.empty();
    private LazyOptional<IEnergyStorage> energyCapability = LazyOptional.empty();
    private LazyOptional<IFluidHandler> inputFluidCapability = LazyOptional.empty();
    private LazyOptional<IFluidHandler> outputFluidCapability = LazyOptional.empty();
    private LazyOptional<IFluidHandler> automationFluidCapability = LazyOptional.empty();
    private boolean enabled = true;
    private boolean meltdown;
    private int beamTier;
    private int machineMode;
    private boolean machineActive;
    /**
     * machineProgress counts whole work ticks toward the recipe's tick total.
     * machineProgressRemainder carries fractional progress in thousandths between ticks and always
     * stays below 1,000.
     */
    private int machineProgress;
    private int machineProgressRemainder;
    /**
     * Id string of the recipe that the current progress belongs to. An empty string means no
     * recipe is selected and progress is zero.
     */
    private String activeRecipeId = "";
    private int completedOperations;
    /**
     * Set only while load runs. It stops the handlers' change callbacks from resetting progress or
     * syncing while slots and tanks are being repopulated.
     */
    private boolean loadingData;

    /**
     * Lets the block state choose the definition. States of other blocks fall back to CORE through
     * resolveDefinition.
     */
    public WpComponentBlockEntity(BlockPos pos, BlockState state) {
        this(pos, state, resolveDefinition(state));
    }

    /**
     * Builds every handler no matter the definition, so none of the fields are ever null. A
     * non-machine gets a zero-slot inventory, and only POWER_ENTRY gets a 16,000,000 FE buffer
     * with matching receive and extract limits. Other definitions get zero capacity and so never
     * hold energy. The capability holders are filled here only for the features the definition
     * has.
     */
    public WpComponentBlockEntity(
            BlockPos pos,
            BlockState state,
            WpComponentDefinition definition) {
        super(WitherPowerNetworks.COMPONENT_BLOCK_ENTITY.get(), pos, state);
        this.definition = definition;
        this.beamTier = definition.getDefaultBeamTier();
        this.itemHandler = new WpMachineItemStackHandler(
                definition.isMachineLike() ? MACHINE_SLOT_COUNT : 0);
        this.inputPortHandler = new MachinePortItemHandler(
                getInputSlots(definition), true, false);
        this.outputPortHandler = new MachinePortItemHandler(
                getOutputSlots(definition), false, true);
        this.automationItemHandler = new MachineAutomationItemHandler();
        // The input tank is built as a recipe input, so it accepts only fluids that some recipe of
        // this machine needs. The output tank accepts any fluid.
        this.inputTank = new WpFluidTank(MACHINE_TANK_CAPACITY, true);
        this.outputTank = new WpFluidTank(MACHINE_TANK_CAPACITY, false);
        // The three flags are allowFill, allowDrain and drainInput. The top port only fills, the
        // bottom port only drains, side-less automation does both, and the player handler can also
        // drain the input tank.
        this.inputFluidPortHandler =
                new MachineFluidPortHandler(true, false, false);
        this.outputFluidPortHandler =
                new MachineFluidPortHandler(false, true, false);
        this.automationFluidHandler =
                new MachineFluidPortHandler(true, true, false);
        this.playerFluidHandler =
                new MachineFluidPortHandler(true, true, true);
        this.energyStorage = new WpEnergyStorage(
                definition.getRole() == WpComponentRole.POWER_ENTRY
                        ? COMPLEX_ENERGY_CAPACITY
                        : 0,
                definition.getRole() == WpComponentRole.POWER_ENTRY
                        ? COMPLEX_ENERGY_TRANSFER
                        : 0,
                definition.getRole() == WpComponentRole.POWER_ENTRY
                        ? COMPLEX_ENERGY_TRANSFER
                        : 0);
        this.inputItemCapability = definition.isMachineLike()
                ? LazyOptional.of(() -> this.inputPortHandler)
                : LazyOptional.empty();
        this.outputItemCapability = definition.isMachineLike()
                ? LazyOptional.of(() -> this.outputPortHandler)
                : LazyOptional.empty();
        this.automationItemCapability = definition.isMachineLike()
                ? LazyOptional.of(() -> this.automationItemHandler)
                : LazyOptional.empty();
        this.energyCapability = definition.getRole() == WpComponentRole.POWER_ENTRY
                ? LazyOptional.of(() -> this.energyStorage)
                : LazyOptional.empty();
        this.inputFluidCapability = definition.hasFluidInput()
                ? LazyOptional.of(() -> this.inputFluidPortHandler)
                : LazyOptional.empty();
        this.outputFluidCapability = definition.hasFluidOutput()
                ? LazyOptional.of(() -> this.outputFluidPortHandler)
                : LazyOptional.empty();
        this.automationFluidCapability = definition.hasFluidInput() || definition.hasFluidOutput()
                ? LazyOptional.of(() -> this.automationFluidHandler)
                : LazyOptional.empty();
    }

    public WpComponentDefinition getDefinition() {
        return this.definition;
    }

    /**
     * Returns how far the beam socket sits on the given world face, using offsets that the
     * definition expresses for a north-facing block. The face is turned once per quarter turn: 1
     * for EAST, 2 for SOUTH, 3 for WEST, 0 otherwise. For a block facing SOUTH, the requested face
     * is stepped twice before the lookup. This only happens when the face passes the axis test, so
     * other faces are looked up unchanged. A NODE's top face is then overridden by its attachment.
     */
    public double getBeamSocketOffset(Direction worldFace) {
        Direction localFace = worldFace;
        if (worldFace.m_122434_().m_122479_()) {
            Direction facing = this.m_58900_().m_61143_(WpComponentBlock.FACING);
            int quarterTurns = switch (facing) {
                case EAST -> 1;
                case SOUTH -> 2;
                case WEST -> 3;
                default -> 0;
            };
            // Rotate the requested side back into the north-facing frame
            // the definition's socket offsets are expressed in.
            for (int turn = 0; turn < quarterTurns; turn++) {
                localFace = localFace.m_122428_();
            }
        }

        if (this.definition == WpComponentDefinition.NODE
                && localFace == Direction.UP) {
            // On a NODE's top face, the attachment property replaces the definition's offset: NIU
            // gives 0.5 and INTERACTION_EXTENDER gives 0.50625. Any other attachment falls back to
            // the definition.
            return switch (this.m_58900_().m_61143_(
                    WpComponentBlock.ATTACHMENT)) {
                case NIU -> 0.5D;
                case INTERACTION_EXTENDER -> 0.50625D;
                default -> this.definition.getBeamSocketOffset(localFace);
            };
        }
        return this.definition.getBeamSocketOffset(localFace);
    }

    public boolean isForcedInterface() {
        return this.definition == WpComponentDefinition.FORCED_INTERFACE;
    }

    public boolean isPowerEntry() {
        return this.definition.getRole() == WpComponentRole.POWER_ENTRY;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * A change clears the network cache, because isUsableNetworkComponent depends on this flag and
     * so do membership, links and cost. Setting the same value does nothing and sends nothing.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            this.invalidateNetworkPowerCache();
            this.syncToClient();
        }
    }

    public boolean isMeltdown() {
        return this.meltdown;
    }

    /**
     * Meltdown removes the component from any network walk, just as disabling it does, so a change
     * also clears the power cache.
     */
    public void setMeltdown(boolean meltdown) {
        if (this.meltdown != meltdown) {
            this.meltdown = meltdown;
            this.invalidateNetworkPowerCache();
            this.syncToClient();
        }
    }

    public int getBeamTier() {
        return this.beamTier;
    }

    /**
     * Clamps the tier to 1..16, so 0 becomes 1 and 20 becomes 16. The cache is left alone because
     * the power state does not read the tier.
     */
    public void setBeamTier(int beamTier) {
        int clamped = clamp(beamTier, 1, 16);

        if (this.beamTier != clamped) {
            this.beamTier = clamped;
            this.syncToClient();
        }
    }

    /**
     * The effective link limit is the smaller of the definition's limit and the 32 that can be
     * stored.
     */
    public int getMaxConnections() {
        return Math.min(this.definition.getMaxConnections(), MAX_STORED_CONNECTIONS);
    }

    public List<BlockPos> getConnections() {
        return Collections.unmodifiableList(this.connections);
    }

    public int getEnergyStored() {
        return this.energyStorage.getEnergyStored();
    }

    public int getMaxEnergyStored() {
        return this.energyStorage.getMaxEnergyStored();
    }

    /**
     * Each network query below runs collectNetworkPowerState. After the first call in a tick,
     * later calls from any member of the same network are answered from the cache. Power counts
     * only when the network has both a core and a complex and its scale is above zero, and the
     * scale is zero when no energy is stored.
     */
    public boolean hasNetworkPower() {
        return this.isNetworkConfigured() && this.getNetworkPowerScalePermille() > 0;
    }

    public boolean hasNetworkCore() {
        Level level = this.m_58904_();
        return level != null && collectNetworkPowerState(level, this.m_58899_()).hasCore;
    }

    public boolean hasNetworkComplex() {
        Level level = this.m_58904_();
        return level != null && collectNetworkPowerState(level, this.m_58899_()).hasComplex;
    }

    public boolean isNetworkConfigured() {
        Level level = this.m_58904_();
        return level != null && collectNetworkPowerState(level, this.m_58899_()).isConfigured();
    }

    public int getNetworkPowerScalePermille() {
        Level level = this.m_58904_();
        if (level == null) {
            return 0;
        }

        NetworkPowerState state = collectNetworkPowerState(level, this.m_58899_());
        return state.isConfigured() ? state.powerScalePermille : 0;
    }

    /**
     * Converts thousandths to a fraction: 500 becomes 0.5 and 1,000 becomes 1.0.
     */
    public float getNetworkPowerScale() {
        return this.getNetworkPowerScalePermille() / 1000.0F;
    }

    /**
     * Rejects a link to its own position, a duplicate, or one past the link limit. The beam path
     * and gap size are not checked here.
     */
    public boolean canAddConnection(BlockPos target) {
        return !target.equals(this.m_58899_())
                && !this.connections.contains(target)
                && this.connections.size() < this.getMaxConnections();
    }

    /**
     * Stores a copy of the target. A change also clears the power cache, because the link may join
     * two networks.
     */
    public boolean addConnection(BlockPos target) {
        if (!this.canAddConnection(target)) {
            return false;
        }

        this.connections.add(new BlockPos(target));
        this.invalidateNetworkPowerCache();
        this.syncToClient();
        return true;
    }

    public void clearConnections() {
        if (!this.connections.isEmpty()) {
            this.connections.clear();
            this.invalidateNetworkPowerCache();
            this.syncToClient();
        }
    }

    /**
     * Indexed by the kind's ordinal, so every WpWasteKind has its own slot.
     */
    public int getWaste(WpWasteKind kind) {
        return this.waste[kind.ordinal()];
    }

    /**
     * Negative amounts are stored as 0. A sync goes out only when the stored value actually
     * changes.
     */
    public void setWaste(WpWasteKind kind, int amount) {
        int clamped = Math.max(0, amount);

        if (this.waste[kind.ordinal()] != clamped) {
            this.waste[kind.ordinal()] = clamped;
            this.syncToClient();
        }
    }

    /**
     * Zeroes every kind and sends a single sync at the end, and only if at least one kind was
     * non-zero.
     */
    public void clearWaste() {
        boolean changed = false;

        for (int index = 0; index < this.waste.length; index++) {
            if (this.waste[index] != 0) {
                this.waste[index] = 0;
                changed = true;
            }
        }

        if (changed) {
            this.syncToClient();
        }
    }

    /**
     * Builds a one-line summary joined with " | ". The power part calls hasNetworkPower, which can
     * trigger a full network walk if this tick's cache is empty. FE and work counts appear only
     * for power entries and machine-like components.
     */
    public String getStatusText() {
        return this.definition.getDisplayName()
                + " | " + this.definition.getRole().getDisplayName()
                + " | " + (this.enabled ? "Enabled" : "Disabled")
                + (this.meltdown ? " | Meltdown" : "")
                + " | Tier " + this.beamTier
                + " | Links " + this.connections.size() + "/" + this.getMaxConnections()
                + " | Power " + (this.hasNetworkPower() ? "Online" : "Missing")
                + (this.isPowerEntry()
                        ? " | FE " + this.energyStorage.getEnergyStored()
                                + "/" + this.energyStorage.getMaxEnergyStored()
                        : "")
                + (this.definition.isMachineLike()
                        ? " | Work " + this.machineProgress
                                + "/" + this.getMachineMaxProgress()
                        : "");
    }

    public int getMachineProgress() {
        return this.machineProgress;
    }

    /**
     * Without a matching recipe, and for non-machines, the total falls back to 100 ticks. The menu
     * and the status text show it as the work denominator.
     */
    public int getMachineMaxProgress() {
        if (!this.definition.isMachineLike()) {
            return DEFAULT_MACHINE_TICKS;
        }

        WpMachineRecipe recipe = this.getCurrentMachineRecipe();
        return recipe == null ? DEFAULT_MACHINE_TICKS : recipe.ticks();
    }

    public int getCompletedOperations() {
        return this.completedOperations;
    }

    public boolean isMachineActive() {
        return this.machineActive;
    }

    public int getMachineMode() {
        return this.machineMode;
    }

    public String getMachineModeLabel() {
        return this.definition.getMachineModeLabel(this.machineMode);
    }

    /**
     * Advances the mode and wraps with floorMod. With three modes, mode 2 goes to 0. Progress is
     * then cleared, because the recipe that matches may change with the mode.
     */
    public void cycleMachineMode() {
        if (!this.definition.isMachineLike()) {
            return;
        }

        this.machineMode =
                Math.floorMod(this.machineMode + 1, this.definition.getMachineModeCount());
        this.resetMachineProgress();
        this.syncToClient();
    }

    int[] getVisibleMachineSlots() {
        return this.definition.getVisibleMachineSlots();
    }

    ItemStackHandler getItemHandler() {
        return this.itemHandler;
    }

    public int getInputFluidAmount() { return this.inputTank.getFluidAmount(); }
    public int getOutputFluidAmount() { return this.outputTank.getFluidAmount(); }
    public int getFluidTankCapacity() { return MACHINE_TANK_CAPACITY; }

    /**
     * Both getters return copies, so callers cannot change the tanks' contents through the
     * returned stacks.
     */
    public FluidStack getInputFluid() { return this.inputTank.getFluid().copy(); }
    public FluidStack getOutputFluid() { return this.outputTank.getFluid().copy(); }

    /**
     * Does nothing for components without fluid support or when the hand is empty. Otherwise
     * FluidUtil moves fluid between the held container and the player handler, which can fill the
     * input tank and drain the output tank, or the input tank when the output is empty.
     */
    public boolean interactWithFluidContainer(
            Player player, InteractionHand hand) {
        if ((!this.definition.hasFluidInput() && !this.definition.hasFluidOutput())
                || player.m_21120_(hand).m_41619_()) {
            return false;
        }

        return FluidUtil.interactWithFluidHandler(
                player, hand, this.playerFluidHandler);
    }

    /**
     * Spawns a copy of each non-empty stack at the block's centre, then empties the slot. This
     * keeps the inventory from still holding items that are already in the world.
     */
    void dropInventory(Level level) {
        for (int slot = 0; slot < this.itemHandler.getSlots(); slot++) {
            ItemStack stack = this.itemHandler.getStackInSlot(slot);

            if (!stack.m_41619_()) {
                Containers.m_18992_(
                        level,
                        this.m_58899_().m_123341_() + 0.5D,
                        this.m_58899_().m_123342_() + 0.5D,
                        this.m_58899_().m_123343_() + 0.5D,
                        stack.m_41777_());
                this.itemHandler.setStackInSlot(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * Grows the render box to cover every linked block as well as this one, plus 0.35 on each
     * side, so beams toward distant links are not culled.
     */
    public AABB getRenderBoundingBox() {
        AABB bounds = new AABB(this.m_58899_());

        for (BlockPos connection : this.connections) {
            bounds = bounds.m_82367_(new AABB(connection));
        }

        return bounds.m_82400_(0.35D);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(this.definition.getDisplayName());
    }

    /**
     * The menu gets this block entity together with a fresh ContainerData view, which reads live
     * values on each query.
     */
    @Override
    public AbstractContainerMenu m_7208_(
            int containerId,
            Inventory inventory,
            Player player) {
        return new WpComponentMenu(
                containerId,
                inventory,
                this,
                this.createMenuData());
    }

    /**
     * Runs in a fixed order each tick: drain network upkeep, advance machine work, update the
     * block state's look, then maybe rescan links. The position-derived offset staggers the
     * rescan. With an offset of 7, the rescan runs when game time plus 7 is a multiple of 20, so
     * at times 13, 33 and so on. abs keeps the offset non-negative when the position's long
     * encoding is negative.
     */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (level.m_5776_()) {
            return;
        }

        this.tickNetworkPowerState(level, pos);
        this.tickMachineState();
        this.syncVisualState(level, pos, state);

        long offset = Math.abs(pos.m_121878_() % AUTO_LINK_INTERVAL_TICKS);

        if ((level.m_46467_() + offset) % AUTO_LINK_INTERVAL_TICKS != 0L) {
            return;
        }

        this.rebuildAutomaticConnections(level, pos);
    }

    /**
     * Exposes live values to the menu by index. The setter ignores writes, so the client cannot
     * change server state through this channel. Counters and fluid amounts go through menuSafe,
     * which keeps them within 0..32767. The network-components slot packs two bit flags, one for
     * core and one for complex.
     */
    public ContainerData createMenuData() {
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case WpComponentMenu.DATA_DEFINITION -> WpComponentBlockEntity.this.definition.ordinal();
                    case WpComponentMenu.DATA_ENABLED -> WpComponentBlockEntity.this.enabled ? 1 : 0;
                    case WpComponentMenu.DATA_MELTDOWN -> WpComponentBlockEntity.this.meltdown ? 1 : 0;
                    case WpComponentMenu.DATA_BEAM_TIER -> WpComponentBlockEntity.this.beamTier;
                    case WpComponentMenu.DATA_CONNECTIONS -> WpComponentBlockEntity.this.connections.size();
                    case WpComponentMenu.DATA_MAX_CONNECTIONS -> WpComponentBlockEntity.this.getMaxConnections();
                    case WpComponentMenu.DATA_WASTE_EARTH -> menuSafe(WpComponentBlockEntity.this.waste[WpWasteKind.EARTH.ordinal()]);
                    case WpComponentMenu.DATA_WASTE_FIRE -> menuSafe(WpComponentBlockEntity.this.waste[WpWasteKind.FIRE.ordinal()]);
                    case WpComponentMenu.DATA_WASTE_AETHER -> menuSafe(WpComponentBlockEntity.this.waste[WpWasteKind.AETHER.ordinal()]);
                    case WpComponentMenu.DATA_WASTE_CHAOS -> menuSafe(WpComponentBlockEntity.this.waste[WpWasteKind.CHAOS.ordinal()]);
                    case WpComponentMenu.DATA_MACHINE_ACTIVE -> WpComponentBlockEntity.this.machineActive ? 1 : 0;
                    case WpComponentMenu.DATA_MACHINE_MODE -> WpComponentBlockEntity.this.machineMode;
                    case WpComponentMenu.DATA_MACHINE_PROGRESS -> WpComponentBlockEntity.this.machineProgress;
                    case WpComponentMenu.DATA_MACHINE_MAX_PROGRESS -> WpComponentBlockEntity.this.getMachineMaxProgress();
                    case WpComponentMenu.DATA_COMPLETED_OPERATIONS -> menuSafe(WpComponentBlockEntity.this.completedOperations);
                    case WpComponentMenu.DATA_NETWORK_POWERED -> WpComponentBlockEntity.this.hasNetworkPower() ? 1 : 0;
                    case WpComponentMenu.DATA_ENERGY_PERCENT -> WpComponentBlockEntity.this.getEnergyPercent();
                    case WpComponentMenu.DATA_NETWORK_POWER_SCALE -> WpComponentBlockEntity.this.getNetworkPowerScalePermille();
                    case WpComponentMenu.DATA_NETWORK_COMPONENTS -> (WpComponentBlockEntity.this.hasNetworkCore() ? WpComponentMenu.NETWORK_HAS_CORE : 0)
                            | (WpComponentBlockEntity.this.hasNetworkComplex() ? WpComponentMenu.NETWORK_HAS_COMPLEX : 0);
                    case WpComponentMenu.DATA_INPUT_FLUID_AMOUNT -> menuSafe(WpComponentBlockEntity.this.inputTank.getFluidAmount());
                    case WpComponentMenu.DATA_INPUT_FLUID_CAPACITY -> WpComponentBlockEntity.this.definition.hasFluidInput()
                            ? MACHINE_TANK_CAPACITY
                            : 0;
                    case WpComponentMenu.DATA_OUTPUT_FLUID_AMOUNT -> menuSafe(WpComponentBlockEntity.this.outputTank.getFluidAmount());
                    case WpComponentMenu.DATA_OUTPUT_FLUID_CAPACITY -> WpComponentBlockEntity.this.definition.hasFluidOutput()
                            ? MACHINE_TANK_CAPACITY
                            : 0;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return WpComponentMenu.DATA_COUNT;
            }
        };
    }

    /**
     * Energy is saved only for power entries, and the inventory and tanks only for machine-like
     * definitions. The active recipe key is left out when it is empty. Links are written as a
     * count followed by each position's long value, up to 32. Each waste kind is saved under its
     * own key.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(ENABLED_KEY, this.enabled);
        tag.m_128379_(MELTDOWN_KEY, this.meltdown);
        tag.m_128405_(BEAM_TIER_KEY, this.beamTier);
        if (this.isPowerEntry()) {
            tag.m_128405_(ENERGY_KEY, this.energyStorage.getEnergyStored());
        }
        tag.m_128405_(MACHINE_MODE_KEY, this.machineMode);
        tag.m_128405_(MACHINE_PROGRESS_KEY, this.machineProgress);
        tag.m_128405_(
                MACHINE_PROGRESS_REMAINDER_KEY,
                this.machineProgressRemainder);
        if (!this.activeRecipeId.isEmpty()) {
            tag.m_128359_(ACTIVE_RECIPE_KEY, this.activeRecipeId);
        }
        tag.m_128405_(COMPLETED_OPERATIONS_KEY, this.completedOperations);

        if (this.definition.isMachineLike()) {
            tag.m_128365_(INVENTORY_KEY, this.itemHandler.serializeNBT());
            if (this.definition.hasFluidInput()) {
                tag.m_128365_(INPUT_FLUID_KEY, this.inputTank.writeToNBT(new CompoundTag()));
            }
            if (this.definition.hasFluidOutput()) {
                tag.m_128365_(OUTPUT_FLUID_KEY, this.outputTank.writeToNBT(new CompoundTag()));
            }
        }

        int connectionCount = Math.min(this.connections.size(), MAX_STORED_CONNECTIONS);
        tag.m_128405_(CONNECTION_COUNT_KEY, connectionCount);

        for (int index = 0; index < connectionCount; index++) {
            tag.m_128356_(CONNECTION_KEY_PREFIX + index, this.connections.get(index).m_121878_());
        }

        for (WpWasteKind kind : WpWasteKind.values()) {
            tag.m_128405_(kind.getNbtKey(), this.waste[kind.ordinal()]);
        }
    }

    /**
     * Missing keys fall back to defaults: enabled becomes true, the tier becomes the definition
     * default, and counters become 0. Loaded numbers are clamped: tier to 1..16, mode wrapped by
     * the mode count, remainder to 0..999. Loaded links are capped at the link limit, and self or
     * duplicate entries are skipped.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        this.enabled = tag.m_128425_(ENABLED_KEY, 1)
                ? tag.m_128471_(ENABLED_KEY)
                : true;
        this.meltdown = tag.m_128471_(MELTDOWN_KEY);
        this.beamTier = tag.m_128425_(BEAM_TIER_KEY, 3)
                ? clamp(tag.m_128451_(BEAM_TIER_KEY), 1, 16)
                : this.definition.getDefaultBeamTier();
        // setEnergyStored clamps to capacity, so any definition other than a power entry ends at 0
        // whatever the tag holds.
        this.energyStorage.setEnergyStored(
                tag.m_128425_(ENERGY_KEY, 3)
                        ? tag.m_128451_(ENERGY_KEY)
                        : 0);
        this.machineMode = tag.m_128425_(MACHINE_MODE_KEY, 3)
                ? Math.floorMod(tag.m_128451_(MACHINE_MODE_KEY), this.definition.getMachineModeCount())
                : 0;
        this.machineProgress = tag.m_128425_(MACHINE_PROGRESS_KEY, 3)
                ? Math.max(0, tag.m_128451_(MACHINE_PROGRESS_KEY))
                : 0;
        this.machineProgressRemainder = tag.m_128425_(
                MACHINE_PROGRESS_REMAINDER_KEY, 3)
                ? clamp(tag.m_128451_(MACHINE_PROGRESS_REMAINDER_KEY), 0, POWER_SCALE_FULL - 1)
                : 0;
        this.activeRecipeId = tag.m_128425_(ACTIVE_RECIPE_KEY, 8)
                ? tag.m_128461_(ACTIVE_RECIPE_KEY)
                : "";
        this.completedOperations = tag.m_128425_(
                COMPLETED_OPERATIONS_KEY, 3)
                ? Math.max(0, tag.m_128451_(COMPLETED_OPERATIONS_KEY))
                : 0;
        this.connections.clear();

        int connectionCount = tag.m_128425_(CONNECTION_COUNT_KEY, 3)
                ? Math.min(tag.m_128451_(CONNECTION_COUNT_KEY), this.getMaxConnections())
                : 0;

        for (int index = 0; index < connectionCount; index++) {
            String key = CONNECTION_KEY_PREFIX + index;

            if (tag.m_128425_(key, 4)) {
                BlockPos target = BlockPos.m_122022_(tag.m_128454_(key));

                if (!target.equals(this.m_58899_()) && !this.connections.contains(target)) {
                    this.connections.add(target);
                }
            }
        }

        for (WpWasteKind kind : WpWasteKind.values()) {
            this.waste[kind.ordinal()] = Math.max(0, tag.m_128451_(kind.getNbtKey()));
        }

        // With loadingData set, writing the input slot or tank no longer calls
        // resetMachineProgress. Without the flag, the progress and active recipe read above would
        // be wiped as soon as the inventory was restored.
        this.loadingData = true;
        try {
            if (this.definition.isMachineLike()) {
                // Slots are emptied first, so a slot that the saved inventory does not list ends
                // up empty and does not keep stale contents.
                for (int slot = 0; slot < this.itemHandler.getSlots(); slot++) {
                    this.itemHandler.setStackInSlot(slot, ItemStack.f_41583_);
                }
            }

            if (this.definition.isMachineLike()
                    && tag.m_128425_(INVENTORY_KEY, 10)) {
                // Reads into a temporary handler whose size comes from the tag, then copies only
                // as many slots as both handlers have. A longer saved inventory is truncated and a
                // shorter one leaves the remaining slots empty.
                ItemStackHandler loadedInventory = new ItemStackHandler();
                loadedInventory.deserializeNBT(tag.m_128469_(INVENTORY_KEY));
                for (int slot = 0;
                     slot < Math.min(
                             this.itemHandler.getSlots(),
                             loadedInventory.getSlots());
                     slot++) {
                    this.itemHandler.setStackInSlot(
                            slot, loadedInventory.getStackInSlot(slot));
                }
            }
            if (this.definition.hasFluidInput()
                    && tag.m_128425_(INPUT_FLUID_KEY, 10)) {
                this.inputTank.readFromNBT(tag.m_128469_(INPUT_FLUID_KEY));
            }
            if (this.definition.hasFluidOutput()
                    && tag.m_128425_(OUTPUT_FLUID_KEY, 10)) {
                this.outputTank.readFromNBT(tag.m_128469_(OUTPUT_FLUID_KEY));
            }
        } finally {
            this.loadingData = false;
        }
    }

    /**
     * The client update tag carries the full save data, so every synced field reaches the client
     * on each block update.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Nullable
    @Override
    public Packet m_58483_() {
        return this.getUpdatePacket();
    }

    /**
     * Item access depends on side: the top face inserts into input slots, the bottom face extracts
     * from output slots, no side means automation, and other faces get nothing. Energy is offered
     * on every side for power entries. Fluids follow the same face pattern, and the top or bottom
     * port is given only when the definition has that direction.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER
                && this.definition.isMachineLike()) {
            if (side == Direction.UP) {
                return this.inputItemCapability.cast();
            }
            if (side == Direction.DOWN) {
                return this.outputItemCapability.cast();
            }
            if (side == null) {
                return this.automationItemCapability.cast();
            }
            return LazyOptional.empty();
        }

        if (capability == ForgeCapabilities.ENERGY && this.isPowerEntry()) {
            return this.energyCapability.cast();
        }

        if (capability == ForgeCapabilities.FLUID_HANDLER
                && (this.definition.hasFluidInput() || this.definition.hasFluidOutput())) {
            if (side == Direction.UP && this.definition.hasFluidInput()) {
                return this.inputFluidCapability.cast();
            }
            if (side == Direction.DOWN && this.definition.hasFluidOutput()) {
                return this.outputFluidCapability.cast();
            }
            if (side == null) {
                return this.automationFluidCapability.cast();
            }
            return LazyOptional.empty();
        }

        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.inputItemCapability.invalidate();
        this.outputItemCapability.invalidate();
        this.automationItemCapability.invalidate();
        this.energyCapability.invalidate();
        this.inputFluidCapability.invalidate();
        this.outputFluidCapability.invalidate();
        this.automationFluidCapability.invalidate();
    }

    /**
     * Rebuilds every holder, because invalidateCaps has already invalidated the old ones. The same
     * definition checks as the constructor decide which holders are filled.
     */
    @Override
    public void reviveCaps() {
        super.reviveCaps();
        this.inputItemCapability = this.definition.isMachineLike()
                ? LazyOptional.of(() -> this.inputPortHandler)
                : LazyOptional.empty();
        this.outputItemCapability = this.definition.isMachineLike()
                ? LazyOptional.of(() -> this.outputPortHandler)
                : LazyOptional.empty();
        this.automationItemCapability = this.definition.isMachineLike()
                ? LazyOptional.of(() -> this.automationItemHandler)
                : LazyOptional.empty();
        this.energyCapability = this.isPowerEntry()
                ? LazyOptional.of(() -> this.energyStorage)
                : LazyOptional.empty();
        this.inputFluidCapability = this.definition.hasFluidInput()
                ? LazyOptional.of(() -> this.inputFluidPortHandler)
                : LazyOptional.empty();
        this.outputFluidCapability = this.definition.hasFluidOutput()
                ? LazyOptional.of(() -> this.outputFluidPortHandler)
                : LazyOptional.empty();
        this.automationFluidCapability =
                this.definition.hasFluidInput() || this.definition.hasFluidOutput()
                        ? LazyOptional.of(() -> this.automationFluidHandler)
                        : LazyOptional.empty();
    }

    /**
     * A disabled or melted-down component builds an empty list, so its links are cleared on the
     * next rescan. Directions are scanned in Direction.values() order and scanning stops once the
     * link limit is reached. Earlier directions therefore win when the limit is small.
     */
    private void rebuildAutomaticConnections(Level level, BlockPos pos) {
        List<BlockPos> rebuilt = new ArrayList<>();

        if (this.enabled && !this.meltdown) {
            for (Direction direction : Direction.values()) {
                this.scanDirection(level, pos, direction, rebuilt);

                if (rebuilt.size() >= this.getMaxConnections()) {
                    break;
                }
            }
        }

        this.replaceConnections(rebuilt);
    }

    /**
     * Walks outward from distance 1 to 4. The first component found ends the scan in that
     * direction, whether or not a link is made. Any cell that is not clear beam space blocks
     * everything beyond it. A component directly adjacent, at gap 0, is rejected and also hides
     * components further away.
     */
    private void scanDirection(
            Level level,
            BlockPos pos,
            Direction direction,
            List<BlockPos> rebuilt) {
        for (int distance = 1; distance <= MAX_LASER_DISTANCE; distance++) {
            BlockPos targetPos = pos.m_5484_(direction, distance);
            BlockEntity targetEntity = level.m_7702_(targetPos);

            if (targetEntity instanceof WpComponentBlockEntity target) {
                if (this.canAutomaticallyConnect(
                        level, pos, targetPos, target, distance, rebuilt)) {
                    rebuilt.add(new BlockPos(targetPos));
                }

                return;
            }

            if (!isClearBeamSpace(level, targetPos)) {
                return;
            }
        }
    }

    /**
     * Rejects gaps outside 1..3, targets that are disabled or melted down, and targets already in
     * the list being built. A forced interface at either end skips the gap-size rule entirely.
     */
    private boolean canAutomaticallyConnect(
            Level level,
            BlockPos pos,
            BlockPos targetPos,
            WpComponentBlockEntity target,
            int distance,
            List<BlockPos> rebuilt) {
        int gap = distance - 1;

        if (gap < MIN_LASER_GAP
                || gap > MAX_LASER_GAP
                || !target.isEnabled()
                || target.isMeltdown()
                || rebuilt.contains(targetPos)) {
            return false;
        }

        if (this.isForcedInterface() || target.isForcedInterface()) {
            return true;
        }

        // Regular beams are only allowed to use one gap size across the
        // complete no-interface network. Forced interfaces opt out of this rule
        // and are therefore excluded from the existing network scan.
        return regularNetworkAcceptsDistance(level, pos, distance, rebuilt)
                && regularNetworkAcceptsDistance(
                        level, targetPos, distance, Collections.emptyList());
    }

    /**
     * Comparing the lists first means an unchanged rescan neither clears the power cache nor sends
     * a block update. A list longer than the link limit is cut to fit.
     */
    private void replaceConnections(List<BlockPos> rebuilt) {
        if (this.connections.equals(rebuilt)) {
            return;
        }

        this.connections.clear();
        this.connections.addAll(rebuilt.subList(0, Math.min(rebuilt.size(), this.getMaxConnections())));
        this.invalidateNetworkPowerCache();
        this.syncToClient();
    }

    /**
     * Returns early if the state does not belong to this block. The lit look needs an active
     * model, the component enabled and not melted down, and machine work running for machines or
     * network power for others. The mode is folded into 0..2 with floorMod. An active OBLITERATOR
     * shows its recipe's mode instead, because its mode 0 can run a mode-1 or mode-2 recipe.
     */
    private void syncVisualState(Level level, BlockPos pos, BlockState tickState) {
        if (!(tickState.m_60734_() instanceof WpComponentBlock)) {
            return;
        }

        boolean visualActive =
                this.definition.hasActiveModel()
                        && this.enabled
                        && !this.meltdown
                        && (this.definition.isMachineLike()
                                ? this.machineActive
                                : this.hasNetworkPower());
        int visualMode = Math.floorMod(this.machineMode, 3);
        if (this.definition == WpComponentDefinition.OBLITERATOR
                && this.machineActive) {
            WpMachineRecipe recipe = this.getCurrentMachineRecipe();
            if (recipe != null) {
                visualMode = clamp(recipe.mode(), 0, 2);
            }
        }

        BlockState updated = tickState
                .m_61124_(WpComponentBlock.ACTIVE, visualActive)
                .m_61124_(WpComponentBlock.VISUAL_MODE, visualMode);

        // A rewrite happens only when ACTIVE or VISUAL_MODE actually changed, so an idle block
        // does not send a block update every tick.
        if (updated != tickState) {
            level.m_7731_(pos, updated, 2);
        }
    }

    /**
     * No recipe clears activity and progress. A recipe that exists but cannot run keeps its
     * progress and only clears the active flag. That happens when the component is disabled,
     * melted down, unlinked, has full output slots, or has no network power. Marking the entity
     * changed is skipped on a completed tick, because completion already synced.
     */
    private void tickMachineState() {
        if (!this.definition.isMachineLike()) {
            return;
        }

        WpMachineRecipe recipe = this.getCurrentMachineRecipe();
        if (recipe == null) {
            this.setMachineActive(false);
            this.resetMachineProgress();
            return;
        }

        this.selectMachineRecipe(recipe);

        if (!this.enabled
                || this.meltdown
                || this.connections.isEmpty()
                || !this.canAcceptRecipeOutputs(recipe)) {
            this.setMachineActive(false);
            return;
        }

        int powerScale = this.getNetworkPowerScalePermille();
        if (powerScale <= 0) {
            this.setMachineActive(false);
            return;
        }

        this.setMachineActive(true);
        if (this.advanceMachineProgress(recipe, powerScale)) {
            return;
        }

        this.m_6596_();
    }

    /**
     * Adds the power scale in thousandths and converts each full 1,000 into one work tick. At 400
     * thousandths the remainder runs 400, 800, then 1,200, which gives one tick with 200 left
     * over, so work advances every 2.5 ticks. The remainder stays below 1,000 and one call adds at
     * most 1,000, so the loop runs at most once. It returns true only when the recipe completed.
     */
    private boolean advanceMachineProgress(
            WpMachineRecipe recipe,
            int powerScalePermille) {
        this.machineProgressRemainder += clamp(powerScalePermille, 0, POWER_SCALE_FULL);
        while (this.machineProgressRemainder >= POWER_SCALE_FULL) {
            this.machineProgressRemainder -= POWER_SCALE_FULL;
            this.machineProgress++;
            if (this.machineProgress < recipe.ticks()) {
                continue;
            }

            this.machineProgress = 0;
            this.machineProgressRemainder = 0;
            this.completeMachineRecipe(recipe);
            // The completion count stops at Integer.MAX_VALUE instead of wrapping to negative.
            if (this.completedOperations < Integer.MAX_VALUE) {
                this.completedOperations++;
            }
            this.syncToClient();
            return true;
        }

        return false;
    }

    private void setMachineActive(boolean active) {
        if (this.machineActive != active) {
            this.machineActive = active;
            this.syncToClient();
        }
    }

    /**
     * Sends a sync only when there is something to clear.
     */
    private void resetMachineProgress() {
        if (this.machineProgress != 0
                || this.machineProgressRemainder != 0
                || !this.activeRecipeId.isEmpty()) {
            this.machineProgress = 0;
            this.machineProgressRemainder = 0;
            this.activeRecipeId = "";
            this.syncToClient();
        }
    }

    /**
     * A different recipe id restarts progress from zero. For the same recipe, progress is clamped
     * below the tick total. A saved progress of 80 against a 50-tick recipe becomes 49, so the
     * next work tick completes it instead of counting past the total.
     */
    private void selectMachineRecipe(WpMachineRecipe recipe) {
        String recipeId = recipe.m_6423_().toString();
        if (!recipeId.equals(this.activeRecipeId)) {
            this.activeRecipeId = recipeId;
            this.machineProgress = 0;
            this.machineProgressRemainder = 0;
            this.syncToClient();
        } else {
            this.machineProgress =
                    clamp(this.machineProgress, 0, recipe.ticks() - 1);
        }
    }

    /**
     * Returns null for an empty input slot or when no level is set. Only OBLITERATOR has custom
     * mode handling. In its destroy mode, an input without a destroy recipe falls back to voidOne,
     * so any input can be consumed. Other machines look up the recipe for their wrapped mode.
     */
    @Nullable
    private WpMachineRecipe getCurrentMachineRecipe() {
        if (!this.definition.isMachineLike()) {
            return null;
        }

        ItemStack input = this.itemHandler.getStackInSlot(MACHINE_INPUT_SLOT);

        if (input.m_41619_() || this.f_58857_ == null) {
            return null;
        }

        if (this.definition == WpComponentDefinition.OBLITERATOR) {
            int normalizedMode =
                    Math.floorMod(this.machineMode, this.definition.getMachineModeCount());

            if (normalizedMode == WpMachineRecipe.OBLITERATOR_COOK_MODE) {
                return findRecipe(WpMachineRecipe.OBLITERATOR_COOK_MODE, input);
            }

            if (normalizedMode == WpMachineRecipe.OBLITERATOR_DESTROY_MODE) {
                WpMachineRecipe recipe = findRecipe(WpMachineRecipe.OBLITERATOR_DESTROY_MODE, input);
                return recipe == null ? WpMachineRecipe.voidOne(input) : recipe;
            }

            // Mode 0 prefers a mode-2 recipe and falls back to a mode-1 recipe.
            WpMachineRecipe cookRecipe = findRecipe(WpMachineRecipe.OBLITERATOR_COOK_MODE, input);
            return cookRecipe == null ? findRecipe(WpMachineRecipe.OBLITERATOR_DESTROY_MODE, input) : cookRecipe;
        }

        int normalizedMode =
                Math.floorMod(this.machineMode, this.definition.getMachineModeCount());

        return findRecipe(normalizedMode, input);
    }

    /**
     * Matches this machine, the given mode, the input, the catalyst (empty when there is no
     * catalyst slot) and the input tank's fluid. Among several matches, the one with the smallest
     * id string is chosen, so the result does not depend on recipe order.
     */
    @Nullable
    private WpMachineRecipe findRecipe(int mode, ItemStack input) {
        if (this.f_58857_ == null) {
            return null;
        }

        ItemStack catalyst = this.definition.hasCatalystSlot()
                ? this.itemHandler.getStackInSlot(MACHINE_CATALYST_SLOT)
                : ItemStack.f_41583_;
        FluidStack availableFluid = this.definition.hasFluidInput()
                ? this.inputTank.getFluid()
                : FluidStack.EMPTY;

        return this.f_58857_.m_7465_()
                .m_44013_(WitherPowerNetworks.machineRecipeType())
                .stream()
                .filter(recipe -> recipe.machine() == this.definition)
                .filter(recipe -> recipe.mode() == mode)
                .filter(recipe -> recipe.matches(
                        input, catalyst, availableFluid))
                .min(Comparator.comparing(recipe -> recipe.m_6423_().toString()))
                .orElse(null);
    }

    /**
     * An empty output always fits, and so does an empty slot. Otherwise the stacks must match
     * under ItemStack's same-item comparison and their sum must not exceed the current stack's
     * maximum. With 60 in the slot, an output of 8 does not fit a 64 limit.
     */
    private boolean canAcceptOutput(int slot, ItemStack output) {
        if (output.m_41619_()) {
            return true;
        }

        ItemStack current = this.itemHandler.getStackInSlot(slot);
        if (current.m_41619_()) {
            return true;
        }

        return ItemStack.m_150942_(current, output)
                && current.m_41613_() + output.m_41613_() <= current.m_41741_();
    }

    private boolean canAcceptRecipeOutputs(WpMachineRecipe recipe) {
        if (!this.canAcceptOutput(MACHINE_OUTPUT_SLOT, recipe.getOutputStack())
                || !this.canAcceptOutput(
                        MACHINE_SECONDARY_OUTPUT_SLOT,
                        recipe.getSecondaryOutputStack())) {
            return false;
        }

        // A fluid output must fit entirely. The simulated fill has to accept the full amount, so a
        // partly full tank with room for less blocks the recipe.
        FluidStack fluidOutput = recipe.getFluidOutputStack();
        return fluidOutput.isEmpty()
                || this.outputTank.fill(
                        fluidOutput, IFluidHandler.FluidAction.SIMULATE)
                        == fluidOutput.getAmount();
    }

    /**
     * Consumes the ingredients first and then adds the outputs. Writing the input slot and
     * draining the input tank trigger resetMachineProgress, which clears the active recipe id, so
     * the next tick selects the recipe again from zero. The fluid is drained by amount alone,
     * which relies on the input tank holding only recipe-valid fluid.
     */
    private void completeMachineRecipe(WpMachineRecipe recipe) {
        ItemStack input = this.itemHandler.getStackInSlot(MACHINE_INPUT_SLOT);
        input.m_41774_(recipe.inputCount());
        this.itemHandler.setStackInSlot(
                MACHINE_INPUT_SLOT, input.m_41619_() ? ItemStack.f_41583_ : input);

        if (recipe.consumesCatalyst()) {
            ItemStack catalyst =
                    this.itemHandler.getStackInSlot(MACHINE_CATALYST_SLOT);
            catalyst.m_41774_(recipe.catalystCount());
            this.itemHandler.setStackInSlot(
                    MACHINE_CATALYST_SLOT,
                    catalyst.m_41619_() ? ItemStack.f_41583_ : catalyst);
        }

        FluidStack fluidInput = recipe.getFluidInputStack();
        if (!fluidInput.isEmpty()) {
            this.inputTank.drain(
                    fluidInput.getAmount(), IFluidHandler.FluidAction.EXECUTE);
        }

        this.addOutput(MACHINE_OUTPUT_SLOT, recipe.getOutputStack());
        this.addOutput(
                MACHINE_SECONDARY_OUTPUT_SLOT,
                recipe.getSecondaryOutputStack());
        FluidStack fluidOutput = recipe.getFluidOutputStack();
        if (!fluidOutput.isEmpty()) {
            this.outputTank.fill(fluidOutput, IFluidHandler.FluidAction.EXECUTE);
        }

        this.emitMachineCompletionEffects(recipe);
    }

    /**
     * Effects play only on a server level. They are placed 0.54 blocks out from the block centre
     * along the facing direction, so they appear just in front of the front face. A block without
     * FACING uses NORTH. Definitions with no case play nothing.
     */
    private void emitMachineCompletionEffects(WpMachineRecipe recipe) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockState state = this.m_58900_();
        Direction front = state.m_61138_(WpComponentBlock.FACING)
                ? state.m_61143_(WpComponentBlock.FACING)
                : Direction.NORTH;
        double x = this.f_58858_.m_123341_() + 0.5D
                + front.m_122429_() * 0.54D;
        double y = this.f_58858_.m_123342_() + 0.5D;
        double z = this.f_58858_.m_123343_() + 0.5D
                + front.m_122431_() * 0.54D;

        switch (this.definition) {
            case OBLITERATOR -> {
                // The obliterator's sound and particles depend on the recipe's mode. Cook mode
                // uses one sound at pitch 1.05, and other modes use another at 0.82.
                boolean cooking = recipe.mode() == WpMachineRecipe.OBLITERATOR_COOK_MODE;
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        cooking
                                ? SoundEvents.f_11937_
                                : SoundEvents.f_12312_,
                        SoundSource.BLOCKS,
                        0.46F,
                        cooking ? 1.05F : 0.82F);
                serverLevel.m_8767_(
                        cooking
                                ? ParticleTypes.f_123755_
                                : ParticleTypes.f_123759_,
                        x,
                        y,
                        z,
                        8,
                        0.20D,
                        0.14D,
                        0.20D,
                        0.03D);
            }
            case SIFTER -> {
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        SoundEvents.f_11993_,
                        SoundSource.BLOCKS,
                        0.42F,
                        1.20F);
                serverLevel.m_8767_(
                        ParticleTypes.f_123783_,
                        x,
                        y,
                        z,
                        12,
                        0.25D,
                        0.16D,
                        0.25D,
                        0.02D);
            }
            case SEPARATOR -> {
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        SoundEvents.f_11917_,
                        SoundSource.BLOCKS,
                        0.48F,
                        1.00F);
                serverLevel.m_8767_(
                        ParticleTypes.f_123769_,
                        x,
                        y,
                        z,
                        13,
                        0.24D,
                        0.18D,
                        0.24D,
                        0.07D);
            }
            case EXTRACTOR -> {
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        SoundEvents.f_12312_,
                        SoundSource.BLOCKS,
                        0.46F,
                        1.10F);
                serverLevel.m_8767_(
                        ParticleTypes.f_175830_,
                        x,
                        y,
                        z,
                        10,
                        0.22D,
                        0.16D,
                        0.22D,
                        0.07D);
            }
            case CONDENSER -> {
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        SoundEvents.f_11781_,
                        SoundSource.BLOCKS,
                        0.45F,
                        1.15F);
                serverLevel.m_8767_(
                        ParticleTypes.f_123796_,
                        x,
                        y + 0.15D,
                        z,
                        9,
                        0.20D,
                        0.20D,
                        0.20D,
                        0.025D);
                serverLevel.m_8767_(
                        ParticleTypes.f_123804_,
                        x,
                        y,
                        z,
                        5,
                        0.18D,
                        0.08D,
                        0.18D,
                        0.0D);
            }
            case COMPACTOR -> {
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        SoundEvents.f_11671_,
                        SoundSource.BLOCKS,
                        0.55F,
                        0.90F);
                serverLevel.m_8767_(
                        ParticleTypes.f_123797_,
                        x,
                        y,
                        z,
                        13,
                        0.24D,
                        0.16D,
                        0.24D,
                        0.11D);
            }
            case CRUCIBLE -> {
                serverLevel.m_5594_(
                        null,
                        this.f_58858_,
                        SoundEvents.f_12032_,
                        SoundSource.BLOCKS,
                        0.48F,
                        0.80F);
                serverLevel.m_8767_(
                        ParticleTypes.f_123744_,
                        x,
                        y,
                        z,
                        9,
                        0.20D,
                        0.18D,
                        0.20D,
                        0.045D);
                serverLevel.m_8767_(
                        ParticleTypes.f_123755_,
                        x,
                        y + 0.18D,
                        z,
                        5,
                        0.16D,
                        0.16D,
                        0.16D,
                        0.025D);
            }
            default -> {
            }
        }
    }

    /**
     * Places a copy when the slot is empty and grows the existing stack otherwise. There is no
     * limit check here, because canAcceptRecipeOutputs has already confirmed the output fits.
     */
    private void addOutput(int slot, ItemStack output) {
        if (!output.m_41619_()) {
            ItemStack current = this.itemHandler.getStackInSlot(slot);
            if (current.m_41619_()) {
                this.itemHandler.setStackInSlot(slot, output.m_41777_());
            } else {
                current.m_41769_(output.m_41613_());
                this.itemHandler.setStackInSlot(slot, current);
            }
        }
    }

    /**
     * Returns the distance along the single axis on which the positions differ. From (0,0,0) to
     * (0,0,3) gives 3. A diagonal offset, or the same position (no axis differs), gives -1.
     */
    public static int getLaserDistance(BlockPos origin, BlockPos target) {
        int dx = Math.abs(target.m_123341_() - origin.m_123341_());
        int dy = Math.abs(target.m_123342_() - origin.m_123342_());
        int dz = Math.abs(target.m_123343_() - origin.m_123343_());
        int axes = (dx == 0 ? 0 : 1)
                + (dy == 0 ? 0 : 1)
                + (dz == 0 ? 0 : 1);

        if (axes != 1) {
            return -1;
        }

        return Math.max(dx, Math.max(dy, dz));
    }

    /**
     * Accepts only distances 2 to 4, so -1 from an invalid line is always rejected.
     */
    public static boolean isLaserDistanceValid(int distance) {
        return distance >= MIN_LASER_DISTANCE && distance <= MAX_LASER_DISTANCE;
    }

    /**
     * Checks only the cells strictly between the two ends; the ends themselves hold the
     * components. Each step moves one block along the axis sign found by Integer.compare.
     */
    public static boolean isBeamPathClear(Level level, BlockPos origin, BlockPos target) {
        int distance = getLaserDistance(origin, target);

        if (!isLaserDistanceValid(distance)) {
            return false;
        }

        int dx = Integer.compare(target.m_123341_(), origin.m_123341_());
        int dy = Integer.compare(target.m_123342_(), origin.m_123342_());
        int dz = Integer.compare(target.m_123343_(), origin.m_123343_());

        for (int step = 1; step < distance; step++) {
            if (!isClearBeamSpace(level, origin.m_7918_(dx * step, dy * step, dz * step))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Integer percentage of the buffer: 4,000,000 of 16,000,000 gives 25. Components other than
     * power entries report 0 and avoid dividing by zero capacity.
     */
    private int getEnergyPercent() {
        if (!this.isPowerEntry() || this.energyStorage.getMaxEnergyStored() <= 0) {
            return 0;
        }

        return this.energyStorage.getEnergyStored() * 100 / this.energyStorage.getMaxEnergyStored();
    }

    /**
     * Only the member at the network's canonical root drains energy. Each network therefore pays
     * its upkeep once per tick, no matter how many members tick. Nothing is drained until the
     * network has both a core and a complex.
     */
    private void tickNetworkPowerState(Level level, BlockPos pos) {
        if (!isUsableNetworkComponent(this)) {
            return;
        }

        NetworkPowerState state = collectNetworkPowerState(level, pos);
        if (!pos.equals(state.canonicalRoot)
                || !state.isConfigured()
                || state.laserCostPerTick <= 0
                || state.powerEntryPositions.isEmpty()) {
            return;
        }

        drainNetworkPower(level, state.powerEntryPositions, state.laserCostPerTick);
    }

    /**
     * Takes energy from power entries in walk order until the cost is covered. A shortfall simply
     * leaves the buffers empty. Each real extraction clears the level's cache, so later queries in
     * the same tick see the reduced energy.
     */
    private static void drainNetworkPower(
            Level level,
            List<BlockPos> powerEntryPositions,
            int amount) {
        int remaining = Math.max(0, amount);
        for (BlockPos powerEntryPos : powerEntryPositions) {
            if (remaining <= 0) {
                return;
            }

            WpComponentBlockEntity powerEntry =
                    getComponent(level, powerEntryPos);
            if (powerEntry != null && powerEntry.isPowerEntry()) {
                remaining -= powerEntry.energyStorage.extractEnergy(
                        remaining, false);
            }
        }
    }

    /**
     * A cache hit for this tick returns at once. Otherwise a breadth-first walk collects every
     * usable component reachable through valid links. It records core and complex presence, the
     * smallest position as canonical root, and power entries that have capacity. An unusable root
     * yields an empty network with no power.
     */
    private static NetworkPowerState collectNetworkPowerState(Level level, BlockPos root) {
        long gameTime = level.m_46467_();
        NetworkPowerCache cache;
        synchronized (NETWORK_POWER_CACHES) {
            cache = NETWORK_POWER_CACHES.computeIfAbsent(
                    level, ignored -> new NetworkPowerCache());
        }

        NetworkPowerState cached = cache.get(gameTime, root);
        if (cached != null) {
            return cached;
        }

        List<WpComponentBlockEntity> components = new ArrayList<>();
        List<BlockPos> powerEntryPositions = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        BlockPos canonicalRoot = new BlockPos(root);
        boolean hasCore = false;
        boolean hasComplex = false;

        queue.add(new BlockPos(root));
        visited.add(new BlockPos(root));
        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            WpComponentBlockEntity component = getComponent(level, current);
            if (!isUsableNetworkComponent(component)) {
                continue;
            }

            components.add(component);
            hasCore |= component.definition == WpComponentDefinition.CORE;
            hasComplex |= component.definition == WpComponentDefinition.COMPLEX;
            if (compareBlockPos(component.m_58899_(), canonicalRoot) < 0) {
                canonicalRoot = new BlockPos(component.m_58899_());
            }
            if (component.isPowerEntry()
                    && component.energyStorage.getMaxEnergyStored() > 0) {
                powerEntryPositions.add(
                        new BlockPos(component.m_58899_()));
            }

            for (BlockPos neighbor : getNetworkNeighbors(level, current, component)) {
                BlockPos queued = new BlockPos(neighbor);
                if (visited.add(queued)) {
                    queue.add(queued);
                }
            }
        }

        // Each beam is counted once, even when both ends list each other, because linkKey gives
        // the same key in either direction. Costs are summed with saturation, so the total stops
        // at Integer.MAX_VALUE.
        int laserCostPerTick = 0;
        Set<String> countedLinks = new HashSet<>();
        for (WpComponentBlockEntity component : components) {
            BlockPos pos = component.m_58899_();

            for (BlockPos linkedPos : component.connections) {
                WpComponentBlockEntity linked = getComponent(level, linkedPos);
                if (!isUsableNetworkComponent(linked)
                        || !areNetworkLinked(level, pos, linkedPos)) {
                    continue;
                }

                String key = linkKey(pos, linkedPos);
                if (countedLinks.add(key)) {
                    laserCostPerTick = safeAdd(
                            laserCostPerTick,
                            getLaserPowerCost(
                                    getLaserDistance(pos, linkedPos)));
                }
            }
        }

        int totalStored = 0;
        int totalCapacity = 0;
        for (BlockPos powerEntryPos : powerEntryPositions) {
            WpComponentBlockEntity powerEntry =
                    getComponent(level, powerEntryPos);
            if (powerEntry != null) {
                totalStored = safeAdd(
                        totalStored, powerEntry.energyStorage.getEnergyStored());
                totalCapacity = safeAdd(
                        totalCapacity,
                        powerEntry.energyStorage.getMaxEnergyStored());
            }
        }

        NetworkPowerState state = new NetworkPowerState(
                canonicalRoot,
                powerEntryPositions,
                totalStored,
                totalCapacity,
                laserCostPerTick,
                calculatePowerScalePermille(totalStored, totalCapacity),
                hasCore,
                hasComplex);
        // The result is stored under the queried root and under every member, so any member asking
        // later in the same tick gets this snapshot without walking again.
        cache.put(gameTime, root, components, state);
        return state;
    }

    /**
     * Clears every cached state for this level, not just this network, because a change in one
     * component can merge or split networks.
     */
    private void invalidateNetworkPowerCache() {
        Level level = this.m_58904_();
        if (level == null) {
            return;
        }

        synchronized (NETWORK_POWER_CACHES) {
            NetworkPowerCache cache = NETWORK_POWER_CACHES.get(level);
            if (cache != null) {
                cache.clear();
            }
        }
    }

    /**
     * Links can be stored on either end. This collects this component's own valid links, plus
     * components two to four blocks away in the six directions that list this position and pass
     * the link check. The walk can therefore reach a member whichever side holds the link.
     */
    private static List<BlockPos> getNetworkNeighbors(
            Level level,
            BlockPos pos,
            WpComponentBlockEntity component) {
        List<BlockPos> neighbors = new ArrayList<>();

        for (BlockPos linkedPos : component.connections) {
            if (areNetworkLinked(level, pos, linkedPos)
                    && !neighbors.contains(linkedPos)) {
                neighbors.add(new BlockPos(linkedPos));
            }
        }

        for (Direction direction : Direction.values()) {
            for (int distance = MIN_LASER_DISTANCE;
                 distance <= MAX_LASER_DISTANCE;
                 distance++) {
                BlockPos candidatePos = pos.m_5484_(direction, distance);
                WpComponentBlockEntity candidate =
                        getComponent(level, candidatePos);
                if (candidate == null
                        || !candidate.connections.contains(pos)
                        || !areNetworkLinked(level, pos, candidatePos)) {
                    continue;
                }

                if (!neighbors.contains(candidatePos)) {
                    neighbors.add(new BlockPos(candidatePos));
                }
            }
        }

        return neighbors;
    }

    /**
     * Both ends must be usable, at least one must list the other, and the straight path between
     * them must be clear and within range.
     */
    private static boolean areNetworkLinked(
            Level level, BlockPos first, BlockPos second) {
        WpComponentBlockEntity firstComponent = getComponent(level, first);
        WpComponentBlockEntity secondComponent = getComponent(level, second);

        return isUsableNetworkComponent(firstComponent)
                && isUsableNetworkComponent(secondComponent)
                && (firstComponent.connections.contains(second)
                        || secondComponent.connections.contains(first))
                && isBeamPathClear(level, first, second);
    }

    private static boolean isUsableNetworkComponent(
            @Nullable WpComponentBlockEntity component) {
        return component != null
                && component.isEnabled()
                && !component.isMeltdown();
    }

    /**
     * Maps distance to gap size: distance 2 gives gap 1 and costs 75. Any distance outside 2..4 is
     * charged the gap-one cost.
     */
    private static int getLaserPowerCost(int distance) {
        return switch (distance - 1) {
            case 1 -> LASER_GAP_ONE_COST;
            case 2 -> LASER_GAP_TWO_COST;
            case 3 -> LASER_GAP_THREE_COST;
            default -> LASER_GAP_ONE_COST;
        };
    }

    /**
     * Full speed is reached at half the total capacity, rounded up. With 16,000,000 capacity that
     * threshold is 8,000,000, and 2,000,000 stored gives 250 thousandths. Any positive amount
     * gives at least 1, so a nearly empty network still advances. Long arithmetic prevents
     * overflow when capacity is multiplied by 500.
     */
    private static int calculatePowerScalePermille(int stored, int capacity) {
        if (stored <= 0 || capacity <= 0) {
            return 0;
        }

        long fullSpeedStored = Math.max(
                1L,
                ((long) capacity * POWER_SCALE_THRESHOLD_PERMILLE
                        + POWER_SCALE_FULL - 1L) / POWER_SCALE_FULL);
        if (stored >= fullSpeedStored) {
            return POWER_SCALE_FULL;
        }

        long scaled =
                (long) stored * POWER_SCALE_FULL / fullSpeedStored;
        return clamp((int) Math.max(1L, scaled), 1, POWER_SCALE_FULL);
    }

    /**
     * Puts the smaller long first, so first to second and second to first produce the same key.
     */
    private static String linkKey(BlockPos first, BlockPos second) {
        long firstKey = first.m_121878_();
        long secondKey = second.m_121878_();

        return firstKey <= secondKey
                ? firstKey + ":" + secondKey
                : secondKey + ":" + firstKey;
    }

    /**
     * Orders positions by x, then y, then z. Every walk of the same network therefore picks the
     * same canonical root.
     */
    private static int compareBlockPos(BlockPos first, BlockPos second) {
        int x = Integer.compare(first.m_123341_(), second.m_123341_());
        if (x != 0) {
            return x;
        }

        int y = Integer.compare(first.m_123342_(), second.m_123342_());
        if (y != 0) {
            return y;
        }

        return Integer.compare(first.m_123343_(), second.m_123343_());
    }

    /**
     * Returns false if any regular link reachable from root has a valid, clear distance different
     * from the candidate. Forced interfaces are not entered, so the rule stops at them. A forced
     * or missing root always accepts. The root's pending links are checked as well, which lets one
     * rescan see its own links before they are saved.
     */
    private static boolean regularNetworkAcceptsDistance(
            Level level,
            BlockPos root,
            int candidateDistance,
            List<BlockPos> rootPendingLinks) {
        WpComponentBlockEntity rootComponent = getComponent(level, root);
        if (rootComponent == null || rootComponent.isForcedInterface()) {
            return true;
        }

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        queue.add(new BlockPos(root));
        visited.add(new BlockPos(root));

        while (!queue.isEmpty()) {
            BlockPos current = queue.removeFirst();
            WpComponentBlockEntity component = getComponent(level, current);

            if (component == null || component.isForcedInterface()) {
                continue;
            }

            if (!regularLinksAcceptDistance(
                    level,
                    current,
                    component.connections,
                    candidateDistance,
                    queue,
                    visited)) {
                return false;
            }

            if (current.equals(root)
                    && !regularLinksAcceptDistance(
                            level,
                            current,
                            rootPendingLinks,
                            candidateDistance,
                            queue,
                            visited)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Links that are out of range or blocked are skipped instead of failing the check, because
     * they do not count as active beams. Each accepted regular link is queued once, so the outer
     * walk goes further through the network.
     */
    private static boolean regularLinksAcceptDistance(
            Level level,
            BlockPos origin,
            List<BlockPos> links,
            int candidateDistance,
            ArrayDeque<BlockPos> queue,
            Set<BlockPos> visited) {
        for (BlockPos linkedPos : links) {
            WpComponentBlockEntity linked = getComponent(level, linkedPos);
            if (linked == null || linked.isForcedInterface()) {
                continue;
            }

            int existingDistance = getLaserDistance(origin, linkedPos);
            if (!isLaserDistanceValid(existingDistance)
                    || !isBeamPathClear(level, origin, linkedPos)) {
                continue;
            }

            if (existingDistance != candidateDistance) {
                return false;
            }

            BlockPos queuedPos = new BlockPos(linkedPos);
            if (visited.add(queuedPos)) {
                queue.add(queuedPos);
            }
        }

        return true;
    }

    @Nullable
    private static WpComponentBlockEntity getComponent(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof WpComponentBlockEntity component
                ? component
                : null;
    }

    private static boolean isClearBeamSpace(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60795_();
    }

    /**
     * Adds in long and saturates at Integer.MAX_VALUE, so a huge sum stays at the maximum instead
     * of turning negative.
     */
    private static int safeAdd(int first, int second) {
        long value = (long) first + second;
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    /**
     * Immutable result of one network walk. It holds its own copy of the power-entry list, so
     * later changes to the walk's working list do not affect cached snapshots.
     */
    private static final class NetworkPowerState {
        final BlockPos canonicalRoot;
        final List<BlockPos> powerEntryPositions;
        final int totalStored;
        final int totalCapacity;
        final int laserCostPerTick;
        final int powerScalePermille;
        final boolean hasCore;
        final boolean hasComplex;

        NetworkPowerState(
                BlockPos canonicalRoot,
                List<BlockPos> powerEntryPositions,
                int totalStored,
                int totalCapacity,
                int laserCostPerTick,
                int powerScalePermille,
                boolean hasCore,
                boolean hasComplex) {
            this.canonicalRoot = canonicalRoot;
            this.powerEntryPositions = List.copyOf(powerEntryPositions);
            this.totalStored = totalStored;
            this.totalCapacity = totalCapacity;
            this.laserCostPerTick = laserCostPerTick;
            this.powerScalePermille = powerScalePermille;
            this.hasCore = hasCore;
            this.hasComplex = hasComplex;
        }

        /**
         * A network counts as configured only when both a core and a complex were reached. Power
         * scale and upkeep are ignored otherwise.
         */
        boolean isConfigured() {
            return this.hasCore && this.hasComplex;
        }
    }

    /**
     * Maps positions to the state computed in the current game tick. The first get or put with a
     * new game time empties the map, so stale states never outlive their tick. The starting time
     * of Long.MIN_VALUE ensures that the first real tick clears it.
     */
    private static final class NetworkPowerCache {
        private long gameTime = Long.MIN_VALUE;
        private final Map<BlockPos, NetworkPowerState> states = new HashMap<>();

        @Nullable
        NetworkPowerState get(long currentGameTime, BlockPos root) {
            this.beginTick(currentGameTime);
            return this.states.get(root);
        }

        void put(
                long currentGameTime,
                BlockPos root,
                List<WpComponentBlockEntity> components,
                NetworkPowerState state) {
            this.beginTick(currentGameTime);
            this.states.put(new BlockPos(root), state);
            for (WpComponentBlockEntity component : components) {
                this.states.put(
                        new BlockPos(component.m_58899_()), state);
            }
        }

        private void beginTick(long currentGameTime) {
            if (this.gameTime != currentGameTime) {
                this.gameTime = currentGameTime;
                this.states.clear();
            }
        }

        void clear() {
            this.states.clear();
        }
    }

    /**
     * Any real, non-zero transfer clears the network cache and syncs the block, so power scale and
     * display follow the buffer. Simulated transfers and zero results do neither.
     */
    private final class WpEnergyStorage extends EnergyStorage {
        private WpEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);

            if (received > 0 && !simulate) {
                WpComponentBlockEntity.this.invalidateNetworkPowerCache();
                WpComponentBlockEntity.this.syncToClient();
            }

            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);

            if (extracted > 0 && !simulate) {
                WpComponentBlockEntity.this.invalidateNetworkPowerCache();
                WpComponentBlockEntity.this.syncToClient();
            }

            return extracted;
        }

        /**
         * Writes the stored energy directly, clamped to 0..capacity, without clearing the cache or
         * syncing. Load uses it while the entity is being restored.
         */
        private void setEnergyStored(int amount) {
            this.energy = clamp(amount, 0, this.getMaxEnergyStored());
        }
    }

    private final class WpMachineItemStackHandler extends ItemStackHandler {
        private WpMachineItemStackHandler(int size) {
            super(size);
        }

        /**
         * Only the input slot and an enabled catalyst slot accept items, and only items that some
         * recipe of this machine uses in that role. Output slots reject every insertion, so they
         * are filled only by the machine writing them directly.
         */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            if (!WpComponentBlockEntity.this.definition.isMachineLike()
                    || stack.m_41619_()) {
                return false;
            }

            if (slot == MACHINE_INPUT_SLOT) {
                return isValidRecipeIngredient(stack, false);
            }
            if (slot == MACHINE_CATALYST_SLOT
                    && WpComponentBlockEntity.this.definition.hasCatalystSlot()) {
                return isValidRecipeIngredient(stack, true);
            }
            return false;
        }

        /**
         * Changing an ingredient restarts work, because the matching recipe may change. Output
         * changes only sync. Nothing runs while load is repopulating slots.
         */
        @Override
        protected void onContentsChanged(int slot) {
            if (WpComponentBlockEntity.this.loadingData) {
                return;
            }

            if (slot == MACHINE_INPUT_SLOT || slot == MACHINE_CATALYST_SLOT) {
                WpComponentBlockEntity.this.resetMachineProgress();
            } else {
                WpComponentBlockEntity.this.syncToClient();
            }
        }
    }

    /**
     * Shows a chosen subset of machine slots under port-local indices 0..n-1. Insert and extract
     * are allowed per port. Out-of-range indices read as empty and refuse everything.
     */
    private final class MachinePortItemHandler implements IItemHandler {
        private final int[] machineSlots;
        private final boolean allowInsert;
        private final boolean allowExtract;

        private MachinePortItemHandler(
                int[] machineSlots,
                boolean allowInsert,
                boolean allowExtract) {
            // The array is cloned, so later changes to the caller's array do not remap the port.
            this.machineSlots = machineSlots.clone();
            this.allowInsert = allowInsert;
            this.allowExtract = allowExtract;
        }

        @Override
        public int getSlots() { return this.machineSlots.length; }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return this.isMappedSlot(slot)
                    ? WpComponentBlockEntity.this.itemHandler.getStackInSlot(this.machineSlots[slot])
                    : ItemStack.f_41583_;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return this.isMappedSlot(slot) && this.allowInsert
                    ? WpComponentBlockEntity.this.itemHandler.insertItem(this.machineSlots[slot], stack, simulate)
                    : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return this.isMappedSlot(slot) && this.allowExtract
                    ? WpComponentBlockEntity.this.itemHandler.extractItem(this.machineSlots[slot], amount, simulate)
                    : ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            return this.isMappedSlot(slot)
                    ? WpComponentBlockEntity.this.itemHandler.getSlotLimit(this.machineSlots[slot])
                    : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return this.isMappedSlot(slot)
                    && this.allowInsert
                    && WpComponentBlockEntity.this.itemHandler.isItemValid(this.machineSlots[slot], stack);
        }

        private boolean isMappedSlot(int slot) {
            return slot >= 0 && slot < this.machineSlots.length;
        }
    }

    /**
     * Uses machine slot indices directly. Inserts are allowed only into input slots and extracts
     * only from output slots. The secondary output counts only for SEPARATOR.
     */
    private final class MachineAutomationItemHandler implements IItemHandler {
        @Override
        public int getSlots() { return MACHINE_SLOT_COUNT; }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot >= 0 && slot < MACHINE_SLOT_COUNT
                    ? WpComponentBlockEntity.this.itemHandler.getStackInSlot(slot)
                    : ItemStack.f_41583_;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return WpComponentBlockEntity.this.isMachineInputSlot(slot)
                    ? WpComponentBlockEntity.this.itemHandler.insertItem(slot, stack, simulate)
                    : stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return WpComponentBlockEntity.this.isMachineOutputSlot(slot)
                    ? WpComponentBlockEntity.this.itemHandler.extractItem(slot, amount, simulate)
                    : ItemStack.f_41583_;
        }

        @Override
        public int getSlotLimit(int slot) {
            return slot >= 0 && slot < MACHINE_SLOT_COUNT
                    ? WpComponentBlockEntity.this.itemHandler.getSlotLimit(slot)
                    : 0;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return WpComponentBlockEntity.this.isMachineInputSlot(slot)
                    && WpComponentBlockEntity.this.itemHandler.isItemValid(slot, stack);
        }
    }

    /**
     * With no level there are no recipes to check, so the item is accepted. Otherwise it must
     * match an input or catalyst ingredient of at least one recipe for this definition.
     */
    private boolean isValidRecipeIngredient(
            ItemStack stack,
            boolean catalyst) {
        if (this.f_58857_ == null) {
            // Without a level there are no recipes to check against.
            return true;
        }

        return this.f_58857_.m_7465_()
                .m_44013_(WitherPowerNetworks.machineRecipeType())
                .stream()
                .filter(recipe -> recipe.machine() == this.definition)
                .anyMatch(recipe -> catalyst
                        ? recipe.hasCatalyst()
                                && recipe.catalyst().test(stack)
                        : recipe.input().test(stack));
    }

    /**
     * An empty stack is always rejected. The fluid must equal the fluid input of some recipe for
     * this definition, and recipes without a fluid input never match.
     */
    private boolean isValidRecipeFluid(FluidStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        if (this.f_58857_ == null) {
            return true;
        }
        return this.f_58857_.m_7465_()
                .m_44013_(WitherPowerNetworks.machineRecipeType())
                .stream()
                .filter(recipe -> recipe.machine() == this.definition)
                .map(WpMachineRecipe::getFluidInputStack)
                .anyMatch(required -> !required.isEmpty()
                        && required.isFluidEqual(stack));
    }

    /**
     * Tanks are numbered by which are visible: the input tank is 0 when it can be filled or
     * drained, and the output tank follows it. A port with only output access sees the output tank
     * as 0.
     */
    private final class MachineFluidPortHandler implements IFluidHandler {
        private final boolean allowFill;
        private final boolean allowDrain;
        private final boolean drainInput;

        private MachineFluidPortHandler(
                boolean allowFill,
                boolean allowDrain,
                boolean drainInput) {
            this.allowFill = allowFill;
            this.allowDrain = allowDrain;
            this.drainInput = drainInput;
        }

        @Override
        public int getTanks() {
            int result = 0;
            if ((this.allowFill || this.drainInput)
                    && WpComponentBlockEntity.this.definition.hasFluidInput()) {
                result++;
            }
            if (this.allowDrain
                    && WpComponentBlockEntity.this.definition.hasFluidOutput()) {
                result++;
            }
            return result;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            FluidTank selected = this.selectTank(tank);
            return selected == null ? FluidStack.EMPTY : selected.getFluid();
        }

        @Override
        public int getTankCapacity(int tank) {
            FluidTank selected = this.selectTank(tank);
            return selected == null ? 0 : selected.getCapacity();
        }

        /**
         * Only tank 0 of a fill-capable port on a fluid-input machine validates fluids, and the
         * input tank's recipe check decides. Everything else reports invalid.
         */
        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return this.allowFill
                    && WpComponentBlockEntity.this.definition.hasFluidInput()
                    && tank == 0
                    && WpComponentBlockEntity.this.inputTank.isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return this.allowFill
                    && WpComponentBlockEntity.this.definition.hasFluidInput()
                            ? WpComponentBlockEntity.this.inputTank.fill(resource, action)
                            : 0;
        }

        /**
         * Draining takes from the output tank while it holds fluid. The input tank is used only
         * when the output is empty and the handler was built with drainInput. If the output holds
         * a different fluid than requested, the result is empty and the input is not tried.
         */
        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (this.allowDrain
                    && WpComponentBlockEntity.this.definition.hasFluidOutput()
                    && !WpComponentBlockEntity.this.outputTank.isEmpty()) {
                return WpComponentBlockEntity.this.outputTank.drain(resource, action);
            }
            return this.drainInput
                    && WpComponentBlockEntity.this.definition.hasFluidInput()
                            ? WpComponentBlockEntity.this.inputTank.drain(resource, action)
                            : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            if (this.allowDrain
                    && WpComponentBlockEntity.this.definition.hasFluidOutput()
                    && !WpComponentBlockEntity.this.outputTank.isEmpty()) {
                return WpComponentBlockEntity.this.outputTank.drain(maxDrain, action);
            }
            return this.drainInput
                    && WpComponentBlockEntity.this.definition.hasFluidInput()
                            ? WpComponentBlockEntity.this.inputTank.drain(maxDrain, action)
                            : FluidStack.EMPTY;
        }

        /**
         * Walks the visible tanks in the same order that getTanks counts them, and returns null
         * for an index past the last one.
         */
        @Nullable
        private FluidTank selectTank(int index) {
            int current = 0;
            if ((this.allowFill || this.drainInput)
                    && WpComponentBlockEntity.this.definition.hasFluidInput()) {
                if (index == current) return WpComponentBlockEntity.this.inputTank;
                current++;
            }
            if (this.allowDrain
                    && WpComponentBlockEntity.this.definition.hasFluidOutput()
                    && index == current) {
                return WpComponentBlockEntity.this.outputTank;
            }
            return null;
        }
    }

    /**
     * The input tank accepts only recipe fluids and restarts work when its contents change. The
     * output tank accepts any fluid and only syncs. Neither reacts while load runs.
     */
    private final class WpFluidTank extends FluidTank {
        private final boolean recipeInput;

        private WpFluidTank(int capacity, boolean recipeInput) {
            super(capacity);
            this.recipeInput = recipeInput;
        }

        @Override
        public boolean isFluidValid(FluidStack stack) {
            return !this.recipeInput
                    || WpComponentBlockEntity.this.isValidRecipeFluid(stack);
        }

        @Override
        protected void onContentsChanged() {
            if (WpComponentBlockEntity.this.loadingData) return;
            if (this.recipeInput) {
                WpComponentBlockEntity.this.resetMachineProgress();
            } else {
                WpComponentBlockEntity.this.syncToClient();
            }
        }
    }

    /**
     * The catalyst slot counts as an input only when the definition has one.
     */
    private boolean isMachineInputSlot(int slot) {
        return slot == MACHINE_INPUT_SLOT
                || (slot == MACHINE_CATALYST_SLOT
                        && this.definition.hasCatalystSlot());
    }

    /**
     * The secondary output slot is an extraction slot only for SEPARATOR, and the same rule
     * appears in getOutputSlots.
     */
    private boolean isMachineOutputSlot(int slot) {
        return slot == MACHINE_OUTPUT_SLOT
                || (slot == MACHINE_SECONDARY_OUTPUT_SLOT
                        && this.definition == WpComponentDefinition.SEPARATOR);
    }

    /**
     * Builds the input-port slot map: input and catalyst when a catalyst slot exists, input alone
     * for other machines, and nothing for non-machines.
     */
    private static int[] getInputSlots(WpComponentDefinition definition) {
        if (definition.hasCatalystSlot()) {
            return new int[] {
                    MACHINE_INPUT_SLOT,
                    MACHINE_CATALYST_SLOT
            };
        }
        return definition.isMachineLike()
                ? new int[] { MACHINE_INPUT_SLOT }
                : new int[0];
    }

    private static int[] getOutputSlots(WpComponentDefinition definition) {
        if (definition == WpComponentDefinition.SEPARATOR) {
            return new int[] {
                    MACHINE_OUTPUT_SLOT,
                    MACHINE_SECONDARY_OUTPUT_SLOT
            };
        }
        return definition.isMachineLike()
                ? new int[] { MACHINE_OUTPUT_SLOT }
                : new int[0];
    }

    /**
     * Marks the entity as changed so it is saved, then sends a block update with the unchanged
     * state. The client receives the new data through the update tag. Before a level is set, only
     * the change mark applies.
     */
    private void syncToClient() {
        this.m_6596_();

        Level level = this.m_58904_();
        if (level != null) {
            BlockState state = this.m_58900_();
            level.m_7260_(this.m_58899_(), state, state, 3);
        }
    }

    /**
     * Applies the upper bound first and then the lower, so clamp(20, 1, 16) gives 16 and clamp(-3,
     * 0, 999) gives 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Keeps menu values within 0..32767, so large counters and fluid amounts are capped instead of
     * wrapping.
     */
    private static int menuSafe(int value) {
        return clamp(value, 0, Short.MAX_VALUE);
    }

    private static WpComponentDefinition resolveDefinition(BlockState state) {
        return state.m_60734_() instanceof WpComponentBlock block
                ? block.getDefinition()
                : WpComponentDefinition.CORE;
    }
}
