// Stand-in for CC: Tweaked: the API entry point where mods register Lua API factories.
package dan200.computercraft.api;

import dan200.computercraft.api.lua.ILuaAPIFactory;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ComputerCraftAPI {
    private static final List<ILuaAPIFactory> API_FACTORIES = new CopyOnWriteArrayList<>();

    private ComputerCraftAPI() {}

    public static void registerAPIFactory(ILuaAPIFactory factory) {
        API_FACTORIES.add(factory);
    }

    public static List<ILuaAPIFactory> getAPIFactories() {
        return Collections.unmodifiableList(API_FACTORIES);
    }
}
