// Stand-in for Minecraft 1.21.1: vanilla data components.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    private DataComponents() {}

    /**
     * Unregistered here, unlike Minecraft's custom_data.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder().build();
}
