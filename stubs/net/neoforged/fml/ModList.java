// Stand-in for FML's ModList: which mod ids are loaded (set by the host).
package net.neoforged.fml;

import java.util.Set;

public class ModList {
    private static ModList instance;

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    /** Sets the loaded mods; called once by the host at start. */
    public static ModList of(Set<String> modIds) {
        instance = new ModList(modIds);
        return instance;
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
