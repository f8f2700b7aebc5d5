// Stand-in for Minecraft 1.20.1 (RecipeType): a marker the recipe manager groups recipes by.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
}
