// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.gui.builder;

/**
 * Places a recipe's slots; x and y are relative to the category's background.
 */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);
}
