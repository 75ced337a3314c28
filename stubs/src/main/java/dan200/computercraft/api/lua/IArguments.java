// Stand-in for CC: Tweaked: the arguments of a Lua call.
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

public interface IArguments {
    int count();

    @Nullable
    Object get(int index);

    IArguments drop(int count);

    default String getString(int index) throws LuaException {
        if (get(index) instanceof String value) return value;
        throw LuaValues.badArgument(index, "string", get(index));
    }
}
