// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.recipe;

/**
 * What the player is looking up when a recipe is laid out. The mod reads nothing from it.
 */
public interface IFocusGroup {
}
