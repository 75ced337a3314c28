// Stand-in for NeoForge: collects the items mods add to one creative tab.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tab;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tab) {
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tab;
    }

    /**
     * Records the Item itself, where the game's event adds a new ItemStack of it.
     */
    public void accept(ItemLike item) {
        entries.add(item.asItem());
    }

    public List<Item> getEntries() {
        return Collections.unmodifiableList(entries);
    }
}
