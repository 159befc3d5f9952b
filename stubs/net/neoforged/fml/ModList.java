// Stand-in for FML's ModList: the loaded mod ids, set by the host.
package net.neoforged.fml;

import java.util.Set;

public class ModList {
    private static ModList instance;
    private final Set<String> modIds;

    private ModList(Set<String> modIds) { this.modIds = Set.copyOf(modIds); }

    public static ModList of(Set<String> modIds) { return instance = new ModList(modIds); }
    public static ModList get() { return instance; }
    public boolean isLoaded(String modId) { return modIds.contains(modId); }
}
