// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.runtime;

/**
 * JEI while it is running, handed to IModPlugin.onRuntimeAvailable.
 */
public interface IJeiRuntime {
    IRecipesGui getRecipesGui();
}
