/*
 * A block shared by every WitherPower network component, where a WpComponentDefinition chosen at
 * construction picks the shape, particles and sounds, and whether Node attachment handling
 * applies. Each block state carries a horizontal facing, an active flag, a visual mode and a Node
 * attachment, and placement is refused next to any other component. Right-clicks on the server go
 * through a fixed chain: Node attachment changes first, then fluid containers, then sneaking
 * toggles or mode cycling, and otherwise the block entity's menu opens. Inventory and attachment
 * drops happen only when the block is really replaced, and ticking is handed to
 * WpComponentBlockEntity.serverTick on the server alone.
 */
package com.telvenex.witherpower;

import com.telvenex.witherpower.recipe.WpMachineRecipe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class WpComponentBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");
    /**
     * Takes the values 0 to 2; the animation code compares it against
     * WpMachineRecipe.OBLITERATOR_COOK_MODE to choose the Obliterator's effects.
     */
    public static final IntegerProperty VISUAL_MODE = IntegerProperty.m_61631_("visual_mode", 0, 2);
    public static final EnumProperty<WpNodeAttachment> ATTACHMENT = EnumProperty.m_61587_("attachment", WpNodeAttachment.class);

    private static final VoxelShape NODE_SHAPE = Block.m_49796_(3.8D, 3.8D, 3.8D, 12.2D, 12.2D, 12.2D);
    /**
     * Used in place of NODE_SHAPE whenever a Node's ATTACHMENT is anything but NONE; it is the
     * node box joined with a narrower column reaching the top of the block.
     */
    private static final VoxelShape NODE_ATTACHED_SHAPE = Shapes.m_83110_(
            NODE_SHAPE,
            Block.m_49796_(5.0D, 12.0D, 5.0D, 11.0D, 16.0D, 11.0D)
    );
    private static final VoxelShape NIU_SHAPE = Block.m_49796_(4.0D, 6.0D, 4.0D, 12.0D, 10.0D, 12.0D);
    private static final VoxelShape EXTENDER_SHAPE = Block.m_49796_(5.0D, 0.0D, 5.0D, 11.0D, 16.0D, 11.0D);
    private static final VoxelShape FORCED_INTERFACE_SHAPE = Block.m_49796_(2.0D, 2.0D, 2.0D, 14.0D, 14.0D, 14.0D);
    private static final VoxelShape SKY_GATE_SHAPE = Shapes.m_83110_(
            Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 2.0D, 14.0D),
            Block.m_49796_(4.0D, 2.0D, 4.0D, 12.0D, 12.0D, 12.0D)
    );
    private static final VoxelShape EXTRACTOR_SHAPE = Block.m_49796_(1.0D, 0.0D, 0.0D, 15.0D, 12.0D, 15.0D);
    private static final VoxelShape OBLITERATOR_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 12.0D, 16.0D);

    /**
     * Fixed for the life of the block; it chooses the shape, the animation branch, the block
     * entity's definition and whether Node attachment logic runs.
     */
    private final WpComponentDefinition definition;

    public WpComponentBlock(WpComponentDefinition definition, BlockBehaviour.Properties properties) {
        super(properties);
        this.definition = definition;
        // Sets the default state to face north, inactive, visual mode 0 and no attachment. All
        // four properties must also be registered in m_7926_, or setting them here would fail.
        m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(ACTIVE, false)
                .m_61124_(VISUAL_MODE, 0)
                .m_61124_(ATTACHMENT, WpNodeAttachment.NONE));
    }

    public WpComponentDefinition getDefinition() {
        return definition;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Returning null here rejects the placement when any of the six neighbours is already a
        // component.
        if (hasAdjacentWpComponent(context.m_43725_(), context.m_8083_())) {
            return null;
        }
        // The facing is taken from the placement context's direction, and every other property
        // starts from the same values as the default state.
        return this.m_49966_()
                .m_61124_(FACING, context.m_8125_().m_122424_())
                .m_61124_(ACTIVE, false)
                .m_61124_(VISUAL_MODE, 0)
                .m_61124_(ATTACHMENT, WpNodeAttachment.NONE);
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // Keeps the parent's validity rule and adds the no-neighbour rule, so a component that
        // ends up beside another one counts as invalid too.
        return super.m_7898_(state, level, pos) && !hasAdjacentWpComponent(level, pos);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Passes this block's definition to the block entity, so the two always agree on what kind
        // of component this is.
        return new WpComponentBlockEntity(pos, state, definition);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Attachment changes in tryChangeNodeAttachment replace the state with this same block, so
        // this guard keeps those changes from dropping the inventory or the attachment item. Only a
        // real change to another block passes.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof WpComponentBlockEntity component) {
                // Happens before super is called, so the block entity can still be found at pos.
                component.dropInventory(level);
            }
            // Only a Node can hold an attachment, and the client check keeps the item from
            // dropping twice. For NONE, getAttachmentStack returns the empty stack, which the
            // emptiness check below skips.
            if (!level.m_5776_() && definition == WpComponentDefinition.NODE) {
                ItemStack attachment = getAttachmentStack(state.m_61143_(ATTACHMENT));
                if (!attachment.m_41619_()) {
                    m_49840_(level, pos, attachment);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both shape methods return the same per-definition shape, so what the player collides
        // with matches what they see and select.
        return getComponentShape(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getComponentShape(state);
    }

    @Nullable
    @Override
    public <E extends BlockEntity> BlockEntityTicker<E> m_142354_(Level level, BlockState state, BlockEntityType<E> blockEntityType) {
        // The cast in the lambda depends on this check: a ticker is only returned for the
        // component block entity type, and never on the client.
        if (level.m_5776_() || blockEntityType != WitherPowerNetworks.COMPONENT_BLOCK_ENTITY.get()) {
            return null;
        }
        return (tickerLevel, tickerPos, tickerState, blockEntity) ->
                ((WpComponentBlockEntity) blockEntity).serverTick(tickerLevel, tickerPos, tickerState);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        // On the client the click reports success and does nothing, leaving the real work to the
        // server.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof WpComponentBlockEntity component)) {
            return InteractionResult.PASS;
        }
        // Attachment handling runs first, so a NIU or Interaction Extender item in hand is
        // attached instead of being passed to the fluid or menu logic. A sneaking player with an
        // empty hand also detaches here, before the sneak toggle below can run.
        if (definition == WpComponentDefinition.NODE && tryChangeNodeAttachment(state, level, pos, player, hand)) {
            return InteractionResult.SUCCESS;
        }
        if (component.interactWithFluidContainer(player, hand)) {
            return InteractionResult.SUCCESS;
        }
        if (player.m_6047_()) {
            // Machine-like components cycle their mode on a sneak-click, and all other components
            // toggle between enabled and disabled. Either way the result is shown to the player as
            // an action-bar message.
            if (component.getDefinition().isMachineLike()) {
                component.cycleMachineMode();
                player.m_5661_(Component.m_237113_(component.getDefinition().getDisplayName()
                        + " mode: " + component.getMachineModeLabel()), true);
                return InteractionResult.SUCCESS;
            }
            component.setEnabled(!component.isEnabled());
            player.m_5661_(Component.m_237113_(component.getDefinition().getDisplayName()
                    + (component.isEnabled() ? " enabled." : " disabled.")), true);
            return InteractionResult.SUCCESS;
        }
        // The position is passed along with the menu provider so the screen can find this block
        // entity on the other side.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkHooks.openScreen(serverPlayer, component, pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Turns the mirror's effect on the current facing into a rotation and applies it through
        // the rotate method, so mirrored states change only FACING.
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Animation only runs for machine-like definitions whose state has ACTIVE set, so idle
        // machines and non-machine components give off no particles or sounds.
        if (!definition.isMachineLike() || !state.m_61143_(ACTIVE)) {
            return;
        }
        Direction front = state.m_61143_(FACING);
        int visualMode = state.m_61143_(VISUAL_MODE);
        switch (definition) {
            case OBLITERATOR -> {
                if (visualMode == WpMachineRecipe.OBLITERATOR_COOK_MODE) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123744_, random, 0.50D, 0.015D, 0.018D);
                    emitTopParticle(level, pos, ParticleTypes.f_123762_, random, 0.025D);
                } else {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123759_, random, 0.46D, 0.020D, 0.008D);
                    // Extra particles are added at random: one chance in n from m_188503_(n), here
                    // one call in three.
                    if (random.m_188503_(3) == 0) {
                        emitFrontParticle(level, pos, front, ParticleTypes.f_123797_, random, 0.48D, 0.040D, 0.005D);
                    }
                }
            }
            case SIFTER -> {
                emitFrontParticle(level, pos, front, ParticleTypes.f_123783_, random, 0.60D, 0.018D, -0.008D);
                if (random.m_188503_(4) == 0) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123796_, random, 0.42D, 0.012D, 0.010D);
                }
            }
            case SEPARATOR -> {
                emitFrontParticle(level, pos, front, ParticleTypes.f_123769_, random, 0.50D, 0.022D, 0.025D);
                if (random.m_188503_(3) == 0) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123795_, random, 0.35D, 0.006D, 0.035D);
                }
            }
            case EXTRACTOR -> {
                emitFrontParticle(level, pos, front, ParticleTypes.f_123804_, random, 0.56D, 0.000D, -0.012D);
                if (random.m_188503_(3) == 0) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_175830_, random, 0.52D, 0.025D, 0.008D);
                }
            }
            case CONDENSER -> {
                emitTopParticle(level, pos, ParticleTypes.f_123796_, random, 0.022D);
                if (random.m_188503_(2) == 0) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123804_, random, 0.62D, 0.000D, -0.018D);
                }
            }
            case COMPACTOR -> {
                if (random.m_188503_(2) == 0) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123797_, random, 0.50D, 0.034D, 0.004D);
                }
                if (random.m_188503_(4) == 0) {
                    emitFrontParticle(level, pos, front, ParticleTypes.f_123759_, random, 0.40D, 0.016D, 0.008D);
                }
            }
            case CRUCIBLE -> {
                emitTopParticle(level, pos, ParticleTypes.f_123762_, random, 0.028D);
                emitFrontParticle(level, pos, front, ParticleTypes.f_123744_, random, 0.46D, 0.012D, 0.020D);
                if (random.m_188503_(5) == 0) {
                    emitTopParticle(level, pos, ParticleTypes.f_123756_, random, 0.015D);
                }
            }
            // Definitions that are machine-like but not listed emit no particles, though they
            // still reach the sound roll below and get null there.
            default -> {
            }
        }
        // About one call in 52 plays a sound. It comes from the block's centre at volume 0.20, and
        // the pitch is 0.85 plus up to 0.20, so 0.85 to 1.05.
        if (random.m_188503_(52) == 0) {
            SoundEvent sound = switch (definition) {
                case OBLITERATOR -> visualMode == WpMachineRecipe.OBLITERATOR_COOK_MODE ? SoundEvents.f_11715_ : SoundEvents.f_12312_;
                case SIFTER -> SoundEvents.f_11993_;
                case SEPARATOR -> SoundEvents.f_11917_;
                case EXTRACTOR -> SoundEvents.f_12312_;
                case CONDENSER -> SoundEvents.f_11781_;
                case COMPACTOR -> SoundEvents.f_11671_;
                case CRUCIBLE -> SoundEvents.f_12030_;
                default -> null;
            };
            if (sound != null) {
                level.m_7785_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound,
                        SoundSource.BLOCKS, 0.20F, 0.85F + random.m_188501_() * 0.20F, false);
            }
        }
    }

    private static void emitFrontParticle(Level level, BlockPos pos, Direction front, ParticleOptions particle,
                                          RandomSource random, double height, double forwardSpeed, double verticalSpeed) {
        // Gives a sideways jitter between -0.2 and 0.2.
        double lateral = (random.m_188500_() - 0.5D) * 0.40D;
        // The front's X and Z components move the point 0.52 out from the centre, just past that
        // face. The jitter only goes on the axis that runs along the face: a front on the Z axis
        // is spread in x, and a front on the X axis in z.
        double x = pos.m_123341_() + 0.5D + front.m_122429_() * 0.52D
                + (front.m_122434_() == Direction.Axis.Z ? lateral : 0.0D);
        double z = pos.m_123343_() + 0.5D + front.m_122431_() * 0.52D
                + (front.m_122434_() == Direction.Axis.X ? lateral : 0.0D);
        // Height is the given offset plus up to ±0.06. The horizontal speed follows the front
        // direction, so particles drift away from the face the machine looks toward.
        level.m_7106_(particle, x, pos.m_123342_() + height + (random.m_188500_() - 0.5D) * 0.12D, z,
                front.m_122429_() * forwardSpeed, verticalSpeed, front.m_122431_() * forwardSpeed);
    }

    private static void emitTopParticle(Level level, BlockPos pos, ParticleOptions particle,
                                        RandomSource random, double verticalSpeed) {
        // Spawns just above the top face (y + 1.02), spread up to ±0.175 around the centre in x
        // and z. It moves only vertically, at the given speed.
        level.m_7106_(particle,
                pos.m_123341_() + 0.5D + (random.m_188500_() - 0.5D) * 0.35D,
                pos.m_123342_() + 1.02D,
                pos.m_123343_() + 0.5D + (random.m_188500_() - 0.5D) * 0.35D,
                0.0D, verticalSpeed, 0.0D);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, ACTIVE, VISUAL_MODE, ATTACHMENT);
    }

    private VoxelShape getComponentShape(BlockState state) {
        // Any definition without its own shape falls through to Shapes.m_83144_(); a Node's shape
        // also depends on whether it has an attachment.
        return switch (definition) {
            case NODE -> state.m_61143_(ATTACHMENT) == WpNodeAttachment.NONE ? NODE_SHAPE : NODE_ATTACHED_SHAPE;
            case NIU -> NIU_SHAPE;
            case INTERACTION_EXTENDER -> EXTENDER_SHAPE;
            case FORCED_INTERFACE -> FORCED_INTERFACE_SHAPE;
            case SKY_GATE -> SKY_GATE_SHAPE;
            case EXTRACTOR -> EXTRACTOR_SHAPE;
            case OBLITERATOR -> OBLITERATOR_SHAPE;
            default -> Shapes.m_83144_();
        };
    }

    /**
     * Returns true whenever the click is used up here, even when an attachment is refused with a
     * message. It returns false only when nothing was attached or detached, letting m_6227_ go on
     * to its other steps.
     */
    private boolean tryChangeNodeAttachment(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        WpNodeAttachment current = state.m_61143_(ATTACHMENT);
        WpNodeAttachment requested = getRequestedAttachment(held);
        if (requested != WpNodeAttachment.NONE) {
            // A Node holds at most one attachment, so the current one must be removed before
            // another can be attached.
            if (current != WpNodeAttachment.NONE) {
                player.m_5661_(Component.m_237113_("Remove the current Node attachment first."), true);
                return true;
            }
            // Rewrites only ATTACHMENT on this same block; the replacement guard in m_6810_ keeps
            // this from dropping the inventory.
            level.m_7731_(pos, state.m_61124_(ATTACHMENT, requested), 3);
            // The held stack shrinks by one unless the player's abilities flag f_35937_ is set.
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            player.m_5661_(Component.m_237113_(requested == WpNodeAttachment.NIU
                    ? "WP NIU attached."
                    : "WP Interaction Extender attached."), true);
            return true;
        }
        // Detaching needs a sneak, an empty hand and an existing attachment. The state is cleared
        // before the item is handed back.
        if (player.m_6047_() && held.m_41619_() && current != WpNodeAttachment.NONE) {
            ItemStack detached = getAttachmentStack(current);
            level.m_7731_(pos, state.m_61124_(ATTACHMENT, WpNodeAttachment.NONE), 3);
            // If the inventory cannot take the item, it drops at the Node's position instead, so
            // it is never lost.
            if (!player.m_150109_().m_36054_(detached)) {
                m_49840_(level, pos, detached);
            }
            player.m_5661_(Component.m_237113_("WP Node attachment removed."), true);
            return true;
        }
        return false;
    }

    private static WpNodeAttachment getRequestedAttachment(ItemStack stack) {
        // NIU is checked first; any other item counts as NONE, which means no attachment was
        // requested.
        if (stack.m_150930_(WitherPowerNetworks.NIU_ITEM.get())) {
            return WpNodeAttachment.NIU;
        }
        if (stack.m_150930_(WitherPowerNetworks.INTERACTION_EXTENDER_ITEM.get())) {
            return WpNodeAttachment.INTERACTION_EXTENDER;
        }
        return WpNodeAttachment.NONE;
    }

    private static ItemStack getAttachmentStack(WpNodeAttachment attachment) {
        return switch (attachment) {
            case NIU -> new ItemStack(WitherPowerNetworks.NIU_ITEM.get());
            case INTERACTION_EXTENDER -> new ItemStack(WitherPowerNetworks.INTERACTION_EXTENDER_ITEM.get());
            // NONE maps to the empty stack, which callers check for before dropping anything.
            case NONE -> ItemStack.f_41583_;
        };
    }

    /**
     * Checks all six neighbours for any WpComponentBlock, whatever its definition. Placement
     * (m_5573_) and the validity check (m_7898_) both use it, so two components never share a face.
     */
    private static boolean hasAdjacentWpComponent(BlockGetter level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            // Checks the block type alone, so any definition next to any other definition counts
            // as adjacent.
            if (level.m_8055_(pos.m_5484_(direction, 1)).m_60734_() instanceof WpComponentBlock) {
                return true;
            }
        }
        return false;
    }
}
