// Stand-in for CC: Tweaked: Lua call arguments held in an array.
package dan200.computercraft.api.lua;

import java.util.Arrays;
import org.jetbrains.annotations.Nullable;

public final class ObjectArguments implements IArguments {
    private final Object[] values;

    public ObjectArguments(Object... values) {
        this.values = values == null ? new Object[0] : values;
    }

    @Override
    public int count() {
        return values.length;
    }

    @Nullable
    @Override
    public Object get(int index) {
        return index >= 0 && index < values.length ? values[index] : null;
    }

    @Override
    public IArguments drop(int count) {
        return new ObjectArguments(Arrays.copyOfRange(values, Math.min(count, values.length), values.length));
    }
}
