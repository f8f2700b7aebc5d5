/*
 * Registers the mod's content under the "wp" namespace: fourteen component blocks, one block item
 * per block, a single block entity type shared by all of them, a menu type, and a machine recipe
 * serializer and type. Static fields queue each entry on a DeferredRegister with a supplier, so
 * nothing is built until the constructor attaches every register to the mod event bus and the
 * registry events run. The constructor also hooks a listener that lists all fourteen items in one
 * creative tab. The two typed accessors hand the rest of the code the recipe type and serializer
 * without raw casts at each call site.
 */
package com.telvenex.witherpower;

import com.telvenex.witherpower.recipe.WpMachineRecipe;
import com.telvenex.witherpower.recipe.WpMachineRecipeSerializer;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The annotation argument must be a compile-time constant, which is why it refers to the static
 * final MOD_ID string.
 */
@Mod(WitherPowerNetworks.MOD_ID)
public final class WitherPowerNetworks {
    public static final String MOD_ID = "wp";

    /**
     * The registers are declared before every RegistryObject field because static initializers run
     * top to bottom; registerWpBlock and registerBlockItem use BLOCKS and ITEMS during class
     * initialization, so moving these lines below them would dereference null.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, MOD_ID);

    /**
     * Each call only queues a named supplier; the block itself is created later, when the block
     * registry fires, so these RegistryObjects stay empty until then.
     */
    public static final RegistryObject<Block> CORE = registerWpBlock(WpComponentDefinition.CORE);
    public static final RegistryObject<Block> COMPLEX = registerWpBlock(WpComponentDefinition.COMPLEX);
    public static final RegistryObject<Block> SKY_GATE = registerWpBlock(WpComponentDefinition.SKY_GATE);
    public static final RegistryObject<Block> NODE = registerWpBlock(WpComponentDefinition.NODE);
    public static final RegistryObject<Block> FORCED_INTERFACE = registerWpBlock(WpComponentDefinition.FORCED_INTERFACE);
    public static final RegistryObject<Block> NIU = registerWpBlock(WpComponentDefinition.NIU);
    public static final RegistryObject<Block> INTERACTION_EXTENDER =
            registerWpBlock(WpComponentDefinition.INTERACTION_EXTENDER);
    public static final RegistryObject<Block> OBLITERATOR = registerWpBlock(WpComponentDefinition.OBLITERATOR);
    public static final RegistryObject<Block> SIFTER = registerWpBlock(WpComponentDefinition.SIFTER);
    public static final RegistryObject<Block> SEPARATOR = registerWpBlock(WpComponentDefinition.SEPARATOR);
    public static final RegistryObject<Block> EXTRACTOR = registerWpBlock(WpComponentDefinition.EXTRACTOR);
    public static final RegistryObject<Block> CONDENSER = registerWpBlock(WpComponentDefinition.CONDENSER);
    public static final RegistryObject<Block> COMPACTOR = registerWpBlock(WpComponentDefinition.COMPACTOR);
    public static final RegistryObject<Block> CRUCIBLE = registerWpBlock(WpComponentDefinition.CRUCIBLE);

    /**
     * Items reuse the definition's id as their registry name, which does not clash with the block
     * because items and blocks live in separate registries. Each item supplier calls block.get(),
     * which works because Forge fills the block registry before the item registry.
     */
    public static final RegistryObject<Item> CORE_ITEM = registerBlockItem(WpComponentDefinition.CORE, CORE);
    public static final RegistryObject<Item> COMPLEX_ITEM = registerBlockItem(WpComponentDefinition.COMPLEX, COMPLEX);
    public static final RegistryObject<Item> SKY_GATE_ITEM = registerBlockItem(WpComponentDefinition.SKY_GATE, SKY_GATE);
    public static final RegistryObject<Item> NODE_ITEM = registerBlockItem(WpComponentDefinition.NODE, NODE);
    public static final RegistryObject<Item> FORCED_INTERFACE_ITEM =
            registerBlockItem(WpComponentDefinition.FORCED_INTERFACE, FORCED_INTERFACE);
    public static final RegistryObject<Item> NIU_ITEM = registerBlockItem(WpComponentDefinition.NIU, NIU);
    public static final RegistryObject<Item> INTERACTION_EXTENDER_ITEM =
            registerBlockItem(WpComponentDefinition.INTERACTION_EXTENDER, INTERACTION_EXTENDER);
    public static final RegistryObject<Item> OBLITERATOR_ITEM =
            registerBlockItem(WpComponentDefinition.OBLITERATOR, OBLITERATOR);
    public static final RegistryObject<Item> SIFTER_ITEM = registerBlockItem(WpComponentDefinition.SIFTER, SIFTER);
    public static final RegistryObject<Item> SEPARATOR_ITEM = registerBlockItem(WpComponentDefinition.SEPARATOR, SEPARATOR);
    public static final RegistryObject<Item> EXTRACTOR_ITEM = registerBlockItem(WpComponentDefinition.EXTRACTOR, EXTRACTOR);
    public static final RegistryObject<Item> CONDENSER_ITEM = registerBlockItem(WpComponentDefinition.CONDENSER, CONDENSER);
    public static final RegistryObject<Item> COMPACTOR_ITEM = registerBlockItem(WpComponentDefinition.COMPACTOR, COMPACTOR);
    public static final RegistryObject<Item> CRUCIBLE_ITEM = registerBlockItem(WpComponentDefinition.CRUCIBLE, CRUCIBLE);

    /**
     * One block entity type serves all fourteen blocks, so every one of them gets a
     * WpComponentBlockEntity. Set.of throws IllegalArgumentException on a duplicate, so listing a
     * block twice fails at registration, and a new component block has to be added to this set or
     * it is not among the blocks this type is built for.
     */
    public static final RegistryObject<BlockEntityType<WpComponentBlockEntity>> COMPONENT_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("component", () -> createBlockEntityType(Set.of(
                            CORE.get(), COMPLEX.get(), SKY_GATE.get(), NODE.get(), FORCED_INTERFACE.get(),
                            NIU.get(), INTERACTION_EXTENDER.get(), OBLITERATOR.get(), SIFTER.get(), SEPARATOR.get(),
                            EXTRACTOR.get(), CONDENSER.get(), COMPACTOR.get(), CRUCIBLE.get()
                    ), WpComponentBlockEntity::new));
    /**
     * IForgeMenuType.create takes a factory that also receives the extra buffer sent when the menu
     * is opened, so the WpComponentMenu constructor referenced here has to accept that buffer.
     */
    public static final RegistryObject<MenuType<WpComponentMenu>> COMPONENT_MENU = MENUS.register(
            "component", () -> IForgeMenuType.create(WpComponentMenu::new)
    );
    public static final RegistryObject<RecipeSerializer<?>> MACHINE_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("machine", WpMachineRecipeSerializer::new);
    public static final RegistryObject<RecipeType<?>> MACHINE_RECIPE_TYPE =
            RECIPE_TYPES.register("machine", WpMachineRecipe.Type::new);

    /**
     * Attaching each register to the mod bus is what makes its queued suppliers run; a register
     * left out here would keep its RegistryObjects empty and their get() calls would fail.
     */
    public WitherPowerNetworks(final FMLJavaModLoadingContext context) {
        final IEventBus modBus = context.getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        RECIPE_TYPES.register(modBus);
        modBus.addListener(WitherPowerNetworks::addCreativeTabItems);
    }

    /**
     * The cast is unchecked: it holds only if WpMachineRecipe.Type is a RecipeType of
     * WpMachineRecipe, and calling this before recipe types are registered makes get() fail.
     */
    public static RecipeType<WpMachineRecipe> machineRecipeType() {
        return (RecipeType<WpMachineRecipe>) MACHINE_RECIPE_TYPE.get();
    }

    public static RecipeSerializer<WpMachineRecipe> machineRecipeSerializer() {
        return (RecipeSerializer<WpMachineRecipe>) MACHINE_RECIPE_SERIALIZER.get();
    }

    /**
     * Adapts the private factory interface to the builder through a method reference and hands it
     * the shared blocks as an array.
     */
    private static <T extends BlockEntity> BlockEntityType<T> createBlockEntityType(
            final Set<Block> blocks, final RuntimeBlockEntityFactory<T> factory) {
        //noinspection ConstantConditions
        return BlockEntityType.Builder.<T>m_155273_(factory::create, blocks.toArray(Block[]::new)).m_58966_(null);
    }

    /**
     * Blocks whose definition has a compact shape get the lower pair of values, 1.5 and 4.0, and
     * all others get 3.5 and 8.0. The per-state function returns 7 for CORE whatever its state,
     * and for every other block 5 when ACTIVE is true and 1 otherwise, so non-core block states
     * must carry the ACTIVE property.
     */
    private static RegistryObject<Block> registerWpBlock(final WpComponentDefinition definition) {
        return BLOCKS.register(definition.getId(), () -> new WpComponentBlock(definition,
                BlockBehaviour.Properties.m_284310_()
                        .m_60913_(definition.hasCompactShape() ? 1.5F : 3.5F, definition.hasCompactShape() ? 4.0F : 8.0F)
                        .m_60918_(SoundType.f_56743_)
                        .m_60955_()
                        .m_60953_(state -> definition == WpComponentDefinition.CORE ? 7 :
                                state.m_61143_(WpComponentBlock.ACTIVE) ? 5 : 1)));
    }

    private static RegistryObject<Item> registerBlockItem(
            final WpComponentDefinition definition, final RegistryObject<Block> block) {
        return ITEMS.register(definition.getId(), () -> new WpBlockItem(block.get(), new Item.Properties(), definition));
    }

    /**
     * Runs once for each tab being built; the key check keeps the items out of every other tab,
     * and the order of the accept calls is the order they appear in that tab.
     */
    private static void addCreativeTabItems(final BuildCreativeModeTabContentsEvent event) {
        if (CreativeModeTabs.f_256791_.equals(event.getTabKey())) {
            event.accept(CORE_ITEM);
            event.accept(COMPLEX_ITEM);
            event.accept(SKY_GATE_ITEM);
            event.accept(NODE_ITEM);
            event.accept(FORCED_INTERFACE_ITEM);
            event.accept(NIU_ITEM);
            event.accept(INTERACTION_EXTENDER_ITEM);
            event.accept(OBLITERATOR_ITEM);
            event.accept(SIFTER_ITEM);
            event.accept(SEPARATOR_ITEM);
            event.accept(EXTRACTOR_ITEM);
            event.accept(CONDENSER_ITEM);
            event.accept(COMPACTOR_ITEM);
            event.accept(CRUCIBLE_ITEM);
        }
    }

    /**
     * Matches the (position, state) shape of the WpComponentBlockEntity constructor so that
     * WpComponentBlockEntity::new can be passed where this factory is expected.
     */
    @FunctionalInterface
    private interface RuntimeBlockEntityFactory<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
