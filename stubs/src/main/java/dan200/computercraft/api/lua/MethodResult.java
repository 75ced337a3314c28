// Stand-in for CC: Tweaked: the values a Lua call returns.
package dan200.computercraft.api.lua;

public final class MethodResult {
    private final Object[] values;

    private MethodResult(Object[] values) {
        this.values = values;
    }

    public static MethodResult of(Object... values) {
        return new MethodResult(values == null ? new Object[] { null } : values);
    }

    public Object[] getResult() {
        return values;
    }
}
