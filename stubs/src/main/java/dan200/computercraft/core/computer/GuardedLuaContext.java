// Stand-in for CC: Tweaked: a Lua context that stays usable only while its guard is valid.
package dan200.computercraft.core.computer;

import dan200.computercraft.api.lua.ILuaContext;

public final class GuardedLuaContext implements ILuaContext {
    private final ILuaContext original;

    public GuardedLuaContext(ILuaContext original, Guard guard) {
        this.original = original;
    }

    public boolean wraps(ILuaContext context) {
        return original == context;
    }

    public interface Guard {
        boolean checkValid();
    }
}
