// Stand-in for CC: Tweaked: creates a Lua API for a computer.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ILuaAPIFactory {
    @Nullable
    ILuaAPI create(IComputerSystem computer);
}
