// Stand-in for CC: Tweaked: Lua type names and bad-argument errors.
package dan200.computercraft.api.lua;

import java.util.Map;
import org.jetbrains.annotations.Nullable;

public final class LuaValues {
    private LuaValues() {}

    public static String getType(@Nullable Object value) {
        if (value == null) return "nil";
        if (value instanceof Number) return "number";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof String) return "string";
        if (value instanceof Map) return "table";
        return "userdata";
    }

    /**
     * CC: Tweaked's badArgument takes the type name, while this one takes the value.
     */
    public static LuaException badArgument(int index, String expected, @Nullable Object actual) {
        return new LuaException("bad argument #" + (index + 1) + " (" + expected + " expected, got " + getType(actual) + ")");
    }
}
