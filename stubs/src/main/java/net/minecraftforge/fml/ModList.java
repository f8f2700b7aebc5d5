// Stand-in for Forge 47 (ModList): which mods the host loaded.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new HashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * Stub only: Forge fills this list from the mods it loads and offers no such setter.
     */
    public void setLoaded(String modId, boolean present) {
        if (present) {
            loaded.add(modId);
        } else {
            loaded.remove(modId);
        }
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
