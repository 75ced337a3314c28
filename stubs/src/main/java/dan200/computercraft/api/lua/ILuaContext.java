// Stand-in for CC: Tweaked: the context a Lua call runs in.
package dan200.computercraft.api.lua;

public interface ILuaContext {}
