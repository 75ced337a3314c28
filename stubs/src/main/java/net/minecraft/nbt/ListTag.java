// Stand-in for Minecraft 1.21.1: a list NBT tag.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Takes mixed element types; Minecraft's list throws on them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    int getElementType() {
        return isEmpty() ? 0 : CompoundTag.typeOf(get(0));
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag t ? t : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }
}
