// Stand-in for JEI (Just Enough Items) 1.20.1 API: a plain stand-in written from the mod's calls, not the real class.
package mezz.jei.api.helpers;

/**
 * The helpers JEI hands to a plugin during registration.
 */
public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
