// Stand-in for Minecraft's GoalSelector: runs a mob's goals by priority; a goal holds its flags against lower-priority ones.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

/**
 * Has no flag disabling such as Minecraft's setControlFlag, so in this stub goals cannot be kept
 * from a flag.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.canContinueToUse()) {
                e.running = false;
                e.goal.stop();
            }
        }
        for (Entry e : goals) {
            if (e.running || !canStart(e) || !e.goal.canUse()) continue;
            for (Entry other : goals) {
                if (other.running && other != e && !Collections.disjoint(other.goal.getFlags(), e.goal.getFlags())) {
                    other.running = false;
                    other.goal.stop();
                }
            }
            e.running = true;
            e.goal.start();
        }
        for (Entry e : goals) {
            if (e.running) e.goal.tick();
        }
    }

    private boolean canStart(Entry candidate) {
        for (Entry other : goals) {
            if (!other.running || Collections.disjoint(other.goal.getFlags(), candidate.goal.getFlags())) continue;
            if (other.priority <= candidate.priority || !other.goal.isInterruptable()) return false;
        }
        return true;
    }

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
