// Stand-in for CC: Tweaked: a global Lua API installed on every computer.
package dan200.computercraft.api.lua;

public interface ILuaAPI {
    String[] getNames();

    default void update() {}
}
