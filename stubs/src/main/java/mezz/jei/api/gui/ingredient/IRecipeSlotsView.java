// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.gui.ingredient;

/**
 * The laid-out slots of one recipe, handed to IRecipeCategory.draw. The mod reads nothing from it.
 */
public interface IRecipeSlotsView {
}
