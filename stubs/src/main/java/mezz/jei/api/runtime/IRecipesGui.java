// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.recipe.RecipeType;

/**
 * The recipe screen.
 */
public interface IRecipesGui {
    /** Opens the recipe screen on the given types. */
    void showTypes(List<RecipeType<?>> recipeTypes);
}
