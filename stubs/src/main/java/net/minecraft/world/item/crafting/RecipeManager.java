// Stand-in for Minecraft 1.20.1 (RecipeManager): holds the recipes loaded at start.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

/**
 * Filled only through add; Minecraft's manager loads recipes from data packs on reload.
 */
public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    public void add(Recipe<?> recipe) {
        recipes.add(recipe);
    }

    public List<Recipe<?>> getRecipes() {
        return List.copyOf(recipes);
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> List<T> m_44013_(RecipeType<T> type) {
        List<T> matching = new ArrayList<>();
        for (Recipe<?> recipe : recipes) {
            if (recipe.m_6671_() == type) {
                matching.add((T) recipe);
            }
        }
        return matching;
    }
}
