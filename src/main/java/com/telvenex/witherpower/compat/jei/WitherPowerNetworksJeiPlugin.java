/*
 * Connects the mod's machine recipes to JEI, with one recipe category, recipe type and catalyst
 * item for each machine in MACHINES. JEI calls the register methods: categories get their type
 * from TYPES, recipes come from the client's recipe manager and are split by machine, and each
 * machine's block item is set as its catalyst. The runtime handed over by onRuntimeAvailable is
 * kept in a static field, so showRecipes can open the recipe view for a machine from elsewhere,
 * and it returns false while no runtime is set.
 */
package com.telvenex.witherpower.compat.jei;

import com.telvenex.witherpower.WitherPowerNetworks;
import com.telvenex.witherpower.WpComponentDefinition;
import com.telvenex.witherpower.recipe.WpMachineRecipe;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

@JeiPlugin
public final class WitherPowerNetworksJeiPlugin implements IModPlugin {
    private static final ResourceLocation PLUGIN_UID =
            new ResourceLocation("wp", "machine_recipes");

    /**
     * MACHINES must be declared before TYPES. Static fields initialise in source order, and
     * createRecipeTypes reads this list.
     */
    private static final List<WpComponentDefinition> MACHINES = List.of(
            WpComponentDefinition.OBLITERATOR, WpComponentDefinition.SIFTER,
            WpComponentDefinition.SEPARATOR, WpComponentDefinition.EXTRACTOR,
            WpComponentDefinition.CONDENSER, WpComponentDefinition.COMPACTOR,
            WpComponentDefinition.CRUCIBLE
    );

    /**
     * Built once at class load and immutable afterwards. A machine that is not in MACHINES has no
     * entry, so recipeType throws for it and showRecipes returns false.
     */
    private static final Map<WpComponentDefinition, RecipeType<WpMachineRecipe>> TYPES = createRecipeTypes();

    /**
     * Written by the JEI lifecycle callbacks and read by showRecipes, possibly on another thread.
     * Volatile makes a read see the latest write.
     */
    private static volatile IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        IGuiHelper guiHelper = registration.getJeiHelpers().getGuiHelper();
        for (WpComponentDefinition machine : MACHINES) {
            registration.addRecipeCategories(new WpMachineRecipeCategory(
                    guiHelper, machine, recipeType(machine), catalyst(machine)));
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Returns without adding recipes when this client field is null, because the recipe lookup
        // below reads through it.
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }
        List<WpMachineRecipe> recipes = Minecraft.m_91087_().f_91073_.m_7465_()
                .m_44013_(WitherPowerNetworks.machineRecipeType());
        // Each machine gets the recipes whose machine() is that exact constant. A recipe for a
        // machine outside MACHINES is not added to any type.
        for (WpComponentDefinition machine : MACHINES) {
            registration.addRecipes(recipeType(machine),
                    recipes.stream().filter(recipe -> recipe.machine() == machine).toList());
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        for (WpComponentDefinition machine : MACHINES) {
            registration.addRecipeCatalyst(catalyst(machine), recipeType(machine));
        }
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    public static boolean showRecipes(WpComponentDefinition machine) {
        // Copying the field to a local means the null check and the call below use the same
        // runtime, even if onRuntimeUnavailable clears the field in between.
        IJeiRuntime currentRuntime = runtime;
        RecipeType<WpMachineRecipe> type = TYPES.get(machine);
        if (currentRuntime == null || type == null) {
            return false;
        }
        currentRuntime.getRecipesGui().showTypes(List.of(type));
        return true;
    }

    static RecipeType<WpMachineRecipe> recipeType(WpComponentDefinition machine) {
        RecipeType<WpMachineRecipe> type = TYPES.get(machine);
        if (type == null) {
            throw new IllegalArgumentException("No JEI recipe type for " + machine);
        }
        return type;
    }

    private static Map<WpComponentDefinition, RecipeType<WpMachineRecipe>> createRecipeTypes() {
        EnumMap<WpComponentDefinition, RecipeType<WpMachineRecipe>> types =
                new EnumMap<>(WpComponentDefinition.class);
        for (WpComponentDefinition machine : MACHINES) {
            // Each type id combines the "wp" namespace with the machine's getId(), so two machines
            // with the same id would produce the same type id.
            types.put(machine, RecipeType.create("wp", machine.getId(), WpMachineRecipe.class));
        }
        return Map.copyOf(types);
    }

    /**
     * Maps each listed machine to its registered block item, which is used both as the category
     * icon and as the JEI catalyst. Any other constant throws.
     */
    private static ItemLike catalyst(WpComponentDefinition machine) {
        return switch (machine) {
            case OBLITERATOR -> WitherPowerNetworks.OBLITERATOR.get();
            case SIFTER -> WitherPowerNetworks.SIFTER.get();
            case SEPARATOR -> WitherPowerNetworks.SEPARATOR.get();
            case EXTRACTOR -> WitherPowerNetworks.EXTRACTOR.get();
            case CONDENSER -> WitherPowerNetworks.CONDENSER.get();
            case COMPACTOR -> WitherPowerNetworks.COMPACTOR.get();
            case CRUCIBLE -> WitherPowerNetworks.CRUCIBLE.get();
            default -> throw new IllegalArgumentException("WP component is not a recipe catalyst: " + machine);
        };
    }
}
