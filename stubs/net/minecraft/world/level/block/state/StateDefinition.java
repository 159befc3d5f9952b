// Stand-in for Minecraft's StateDefinition: a block's properties, handing out one shared state per value combination.
package net.minecraft.world.level.block.state;

import java.util.*;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().iterator().next());
        return getState(values);
    }

    /**
     * Minecraft builds every value combination when the definition is created; this stub makes
     * each state on first request and caches it by its value map.
     */
    public synchronized S getState(Map<Property<?>, Comparable<?>> values) {
        S state = states.get(values);
        if (state == null) {
            Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
            state = factory.apply(owner, copy);
            states.put(copy, state);
        }
        return state;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Minecraft also rejects malformed names and properties with fewer than two values; this
         * stub checks only duplicate names.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (getProperty(p.getName()) != null) throw new IllegalArgumentException("Duplicate property " + p.getName());
                properties.add(p);
            }
            return this;
        }

        @Nullable
        private Property<?> getProperty(String name) {
            for (Property<?> p : properties) if (p.getName().equals(name)) return p;
            return null;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
