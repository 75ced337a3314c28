// Stand-in for Minecraft 1.21.1: a block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Identity equality here; Minecraft compares class and name.
 */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> possibleValues;

    protected Property(String name, List<T> possibleValues) {
        this.name = name;
        this.possibleValues = possibleValues;
    }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return possibleValues; }
}
