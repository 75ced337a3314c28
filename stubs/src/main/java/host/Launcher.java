// Stand-in for the NeoForge loader, the host's part: loads the mod once per JVM and hands out servers.
package host;

import com.verr1.synaxis.Synaxis;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static final Map<ResourceKey<CreativeModeTab>, List<Item>> CREATIVE_TABS = new HashMap<>();
    private static boolean loaded;

    private Launcher() {}

    public static synchronized MinecraftServer start(Class<?> modClass, String... optionalMods) throws ReflectiveOperationException {
        if (!loaded) {
            String modId = modClass.getAnnotation(Mod.class).value();
            List<String> ids = new ArrayList<>(List.of("minecraft", "neoforge", modId));
            ids.addAll(List.of(optionalMods));
            ModList.setLoaded(ids);
            Language.load(modId);
            List<IEventBus> buses = new ArrayList<>();
            if (ModList.get().isLoaded("synaxis")) {
                buses.add(BusBuilder.builder().build());
                new Synaxis(buses.get(0));
            }
            IEventBus modBus = BusBuilder.builder().build();
            buses.add(modBus);
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
            // NeoForge posts RegisterEvent for every registry; this stub posts it only for these
            // four, so entries a mod adds to any other registry are never registered.
            for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                    BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
                buses.forEach(bus -> bus.post(new RegisterEvent(registry)));
            }
            buses.forEach(bus -> bus.post(new RegisterCapabilitiesEvent()));
            buses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
            buses.forEach(bus -> bus.post(new RegisterTicketControllersEvent()));
            // NeoForge fills every creative tab through this event; this stub asks only these two.
            for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES)) {
                BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
                buses.forEach(bus -> bus.post(event));
                CREATIVE_TABS.put(tab, event.getEntries());
            }
            loaded = true;
        }
        return new MinecraftServer();
    }

    /**
     * Unlike Minecraft's server-side item use, this fires no RightClickBlock event, has no
     * spectator check and no empty-handed useWithoutItem step, and its sneak check looks only at
     * the used hand's item rather than both hands.
     */
    public static InteractionResult useItemOn(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        ItemStack stack = player.getItemInHand(hand);
        Item item = stack.getItem();
        BlockHitResult hit = new BlockHitResult(pos, face);
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (item != null) {
            InteractionResult first = item.onItemUseFirst(stack, context);
            if (first != InteractionResult.PASS) {
                return first;
            }
        }
        if (!(player.isShiftKeyDown() && item != null)
                && player.level().getBlockState(pos).useItemOn(stack, player.level(), player, hand, hit).consumesAction()) {
            return player.level().isClientSide ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }
        return item == null ? InteractionResult.PASS : item.useOn(context);
    }
}
