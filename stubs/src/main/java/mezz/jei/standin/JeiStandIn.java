// Stand-in for JEI (Just Enough Items) 1.20.1: a plain recording runtime for the host and tests, not part of JEI.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;

/**
 * Runs one IModPlugin the way JEI would at start-up and records what it registers: its uid, the
 * categories in order, the recipes and catalysts per recipe type, and every showTypes call made
 * through the runtime it hands out. It can also lay out and draw a category's recipe.
 */
public final class JeiStandIn {
    /** Which side of the recipe a slot is on. */
    public enum Role {
        INPUT,
        OUTPUT
    }

    /** One fluid added to a slot; the tag may be null. */
    public record FluidIngredient(Fluid fluid, long amount, CompoundTag tag) {
    }

    /** The setFluidRenderer arguments of a slot. */
    public record FluidRenderer(long capacity, boolean showCapacity, int width, int height) {
    }

    /**
     * One laid-out slot. fluidRenderer and overlay are null when not set; slotName is null when
     * unnamed.
     */
    public record SlotRecord(Role role, int x, int y, List<ItemStack> itemStacks, List<FluidIngredient> fluids,
            String slotName, boolean standardSlotBackground, FluidRenderer fluidRenderer,
            IDrawable overlay, int overlayX, int overlayY) {
    }

    /** The slots view handed to IRecipeCategory.draw. */
    public static final class SlotsView implements IRecipeSlotsView {
        private final List<SlotRecord> slots;

        SlotsView(List<SlotRecord> slots) {
            this.slots = List.copyOf(slots);
        }

        public List<SlotRecord> getSlots() {
            return slots;
        }
    }

    /** Draws nothing; only has a size. */
    public static final class BlankDrawable implements IDrawable {
        private final int width;
        private final int height;

        BlankDrawable(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        }
    }

    /** A 16x16 item icon. Drawing it draws nothing here; the stack can be read. */
    public static final class ItemIconDrawable implements IDrawable {
        private final ItemStack itemStack;

        ItemIconDrawable(ItemStack itemStack) {
            this.itemStack = itemStack;
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        @Override
        public int getWidth() {
            return 16;
        }

        @Override
        public int getHeight() {
            return 16;
        }

        @Override
        public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
        }
    }

    /** A 24x17 grey arrow pointing right: a shaft and a triangular head, drawn with fills. */
    public static final class RecipeArrowDrawable implements IDrawable {
        public static final int COLOR = 0xFF8B8B8B;

        @Override
        public int getWidth() {
            return 24;
        }

        @Override
        public int getHeight() {
            return 17;
        }

        @Override
        public void draw(GuiGraphics graphics, int xOffset, int yOffset) {
            // Shaft: rows 6 to 10, columns 0 to 15.
            graphics.m_280509_(xOffset, yOffset + 6, xOffset + 16, yOffset + 11, COLOR);
            // Head: column 15 spans all 17 rows, narrowing by one row each side per column to a point at 23.
            for (int column = 15; column < 24; column++) {
                int half = 23 - column;
                graphics.m_280509_(xOffset + column, yOffset + 8 - half,
                        xOffset + column + 1, yOffset + 8 + half + 1, COLOR);
            }
        }
    }

    private static final IFocusGroup NO_FOCUSES = new IFocusGroup() {
    };

    private final IModPlugin plugin;
    private ResourceLocation pluginUid;
    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<List<RecipeType<?>>> shownTypes = new ArrayList<>();
    private boolean runtimeAvailable;

    private final IGuiHelper guiHelper = new IGuiHelper() {
        @Override
        public IDrawable createBlankDrawable(int width, int height) {
            return new BlankDrawable(width, height);
        }

        @Override
        public IDrawable createDrawableItemLike(ItemLike itemLike) {
            return new ItemIconDrawable(new ItemStack(itemLike));
        }

        @Override
        public IDrawable getRecipeArrow() {
            return new RecipeArrowDrawable();
        }
    };

    private final IJeiHelpers jeiHelpers = () -> guiHelper;

    private final IRecipesGui recipesGui = recipeTypes -> shownTypes.add(List.copyOf(recipeTypes));

    private final IJeiRuntime runtime = () -> recipesGui;

    private JeiStandIn(IModPlugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    /**
     * Calls getPluginUid, registerCategories, registerRecipes, registerRecipeCatalysts and
     * onRuntimeAvailable in that order, and returns what was recorded.
     */
    public static JeiStandIn run(IModPlugin plugin) {
        JeiStandIn jei = new JeiStandIn(plugin);
        jei.pluginUid = Objects.requireNonNull(plugin.getPluginUid(), "plugin uid");
        jei.plugin.registerCategories(jei.new CategoryRegistration());
        jei.plugin.registerRecipes(jei.new RecipeRegistration());
        jei.plugin.registerRecipeCatalysts(jei.new CatalystRegistration());
        jei.plugin.onRuntimeAvailable(jei.runtime);
        jei.runtimeAvailable = true;
        return jei;
    }

    /** Tells the plugin the runtime is gone, as JEI does when the player leaves the world. */
    public void stopRuntime() {
        if (runtimeAvailable) {
            runtimeAvailable = false;
            plugin.onRuntimeUnavailable();
        }
    }

    public IModPlugin getPlugin() {
        return plugin;
    }

    public ResourceLocation getPluginUid() {
        return pluginUid;
    }

    public boolean isRuntimeAvailable() {
        return runtimeAvailable;
    }

    /** The runtime handed to onRuntimeAvailable. */
    public IJeiRuntime getRuntime() {
        return runtime;
    }

    public IGuiHelper getGuiHelper() {
        return guiHelper;
    }

    /** Categories in registration order. */
    public List<IRecipeCategory<?>> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    /** The category registered for the type, or null. */
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getCategory(RecipeType<T> recipeType) {
        for (IRecipeCategory<?> category : categories) {
            if (category.getRecipeType().equals(recipeType)) {
                return (IRecipeCategory<T>) category;
            }
        }
        return null;
    }

    /** Recipe types that got at least one addRecipes call, in first-call order. */
    public List<RecipeType<?>> getRecipeTypesWithRecipes() {
        return List.copyOf(recipes.keySet());
    }

    /** The recipes added for the type, in order; empty when none were. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> recipeType) {
        List<Object> list = recipes.get(recipeType);
        return list == null ? List.of() : Collections.unmodifiableList((List<T>) (List<?>) list);
    }

    /** The catalysts added for the type, in order; empty when none were. */
    public List<ItemStack> getCatalysts(RecipeType<?> recipeType) {
        List<ItemStack> list = catalysts.get(recipeType);
        return list == null ? List.of() : Collections.unmodifiableList(list);
    }

    /** Every list passed to IRecipesGui.showTypes, oldest first. */
    public List<List<RecipeType<?>>> getShownTypes() {
        return Collections.unmodifiableList(shownTypes);
    }

    /** Runs the category's setRecipe on a recording layout builder and returns its slots in order. */
    public <T> List<SlotRecord> layout(IRecipeCategory<T> category, T recipe) {
        LayoutBuilder builder = new LayoutBuilder();
        category.setRecipe(builder, recipe, NO_FOCUSES);
        List<SlotRecord> slots = new ArrayList<>();
        for (SlotBuilder slot : builder.slots) {
            slots.add(slot.toRecord());
        }
        return List.copyOf(slots);
    }

    /**
     * Draws a recipe with the area's corner at (0, 0): the background, then the category's draw
     * (mouse at 0, 0), then each slot's overlay at the slot position plus its offset.
     */
    public <T> void draw(IRecipeCategory<T> category, T recipe, GuiGraphics graphics) {
        List<SlotRecord> slots = layout(category, recipe);
        IDrawable background = category.getBackground();
        if (background != null) {
            background.draw(graphics, 0, 0);
        }
        category.draw(recipe, new SlotsView(slots), graphics, 0, 0);
        for (SlotRecord slot : slots) {
            if (slot.overlay() != null) {
                slot.overlay().draw(graphics, slot.x() + slot.overlayX(), slot.y() + slot.overlayY());
            }
        }
    }

    private void requireCategory(RecipeType<?> recipeType) {
        Objects.requireNonNull(recipeType, "recipe type");
        if (getCategory(recipeType) == null) {
            throw new IllegalStateException("No recipe category registered for " + recipeType.getUid());
        }
    }

    private final class CategoryRegistration implements IRecipeCategoryRegistration {
        @Override
        public IJeiHelpers getJeiHelpers() {
            return jeiHelpers;
        }

        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> category : recipeCategories) {
                RecipeType<?> type = Objects.requireNonNull(category.getRecipeType(), "category recipe type");
                if (getCategory(type) != null) {
                    throw new IllegalStateException("Recipe category already registered for " + type.getUid());
                }
                categories.add(category);
            }
        }
    }

    private final class RecipeRegistration implements IRecipeRegistration {
        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> recipeList) {
            requireCategory(recipeType);
            List<Object> list = recipes.computeIfAbsent(recipeType, type -> new ArrayList<>());
            for (T recipe : recipeList) {
                list.add(Objects.requireNonNull(recipe, "recipe"));
            }
        }
    }

    private final class CatalystRegistration implements IRecipeCatalystRegistration {
        @Override
        public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
            Objects.requireNonNull(ingredient, "catalyst");
            for (RecipeType<?> recipeType : recipeTypes) {
                requireCategory(recipeType);
                catalysts.computeIfAbsent(recipeType, type -> new ArrayList<>()).add(new ItemStack(ingredient));
            }
        }
    }

    private static final class LayoutBuilder implements IRecipeLayoutBuilder {
        private final List<SlotBuilder> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            return add(new SlotBuilder(Role.INPUT, x, y));
        }

        @Override
        public IRecipeSlotBuilder addOutputSlot(int x, int y) {
            return add(new SlotBuilder(Role.OUTPUT, x, y));
        }

        private SlotBuilder add(SlotBuilder slot) {
            slots.add(slot);
            return slot;
        }
    }

    private static final class SlotBuilder implements IRecipeSlotBuilder {
        private final Role role;
        private final int x;
        private final int y;
        private final List<ItemStack> itemStacks = new ArrayList<>();
        private final List<FluidIngredient> fluids = new ArrayList<>();
        private String slotName;
        private boolean standardSlotBackground;
        private FluidRenderer fluidRenderer;
        private IDrawable overlay;
        private int overlayX;
        private int overlayY;

        SlotBuilder(Role role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            // A copy, so later changes to the recipe's stack do not show here.
            itemStacks.add(Objects.requireNonNull(itemStack, "item stack").m_41777_());
            return this;
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount, CompoundTag tag) {
            fluids.add(new FluidIngredient(Objects.requireNonNull(fluid, "fluid"), amount, tag));
            return this;
        }

        @Override
        public IRecipeSlotBuilder setSlotName(String name) {
            slotName = name;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            standardSlotBackground = true;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            fluidRenderer = new FluidRenderer(capacity, showCapacity, width, height);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOverlay(IDrawable drawable, int xOffset, int yOffset) {
            overlay = Objects.requireNonNull(drawable, "overlay");
            overlayX = xOffset;
            overlayY = yOffset;
            return this;
        }

        SlotRecord toRecord() {
            return new SlotRecord(role, x, y, List.copyOf(itemStacks), List.copyOf(fluids), slotName,
                    standardSlotBackground, fluidRenderer, overlay, overlayX, overlayY);
        }
    }
}
