// Stand-in for Minecraft's EnumProperty: a block-state property over enum constants named by getSerializedName.
package net.minecraft.world.level.block.state.properties;

import java.util.*;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        // Unlike Minecraft, two values with the same serialized name are not rejected here.
        this.values = List.copyOf(values);
    }

    @Override public Collection<T> getPossibleValues() { return values; }

    @Override
    public Optional<T> getValue(String name) {
        return values.stream().filter(v -> v.getSerializedName().equals(name)).findFirst();
    }
}
