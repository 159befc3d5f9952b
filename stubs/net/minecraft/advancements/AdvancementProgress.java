// Stand-in for Minecraft's AdvancementProgress: which of an advancement's criteria a player has done.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(List<String> criteria) { for (String c : criteria) this.criteria.put(c, false); }

    /**
     * Every listed criterion must be granted here, with no groups of alternative criteria as in
     * Minecraft's requirements.
     */
    public boolean isDone() { return !criteria.isEmpty() && !criteria.containsValue(false); }

    public boolean grantProgress(String criterion) { return criteria.replace(criterion, false, true); }

    public Iterable<String> getRemainingCriteria() {
        return criteria.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey).toList();
    }
}
