// Stand-in for CC: Tweaked: finds the Lua methods of an object.
package dan200.computercraft.core.methods;

import java.util.Map;

@FunctionalInterface
public interface MethodSupplier<T> {
    Map<String, T> getSelfMethods(Object target);
}
