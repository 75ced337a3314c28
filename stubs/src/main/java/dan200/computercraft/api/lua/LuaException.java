// Stand-in for CC: Tweaked: an error raised to the calling Lua code.
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
