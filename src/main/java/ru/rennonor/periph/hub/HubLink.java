package ru.rennonor.periph.hub;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

/**
 * One linked device, stored in the hub's local frame: offset x, y, z and the clicked side.
 * blockId "" matches any block.
 */
public record HubLink(String name, int x, int y, int z, Direction side, String blockId, String type) {

    public boolean isAt(int x, int y, int z) {
        return this.x == x && this.y == y && this.z == z;
    }

    public Map<String, Object> toLua(boolean online) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("x", x);
        m.put("y", y);
        m.put("z", z);
        m.put("side", side.getName());
        m.put("blockId", blockId);
        m.put("type", type);
        m.put("online", online);
        return m;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        tag.putInt("x", x);
        tag.putInt("y", y);
        tag.putInt("z", z);
        tag.putString("side", side.getName());
        tag.putString("blockId", blockId);
        tag.putString("type", type);
        return tag;
    }

    /** Null for an entry without a name or with an unknown side, which the hub then skips. */
    @Nullable
    public static HubLink load(CompoundTag tag) {
        String name = tag.getString("name");
        String side = tag.getString("side");
        for (Direction d : Direction.values()) {
            if (!name.isEmpty() && d.getName().equals(side)) {
                return new HubLink(name, tag.getInt("x"), tag.getInt("y"), tag.getInt("z"), d,
                        tag.getString("blockId"), tag.getString("type"));
            }
        }
        return null;
    }
}
