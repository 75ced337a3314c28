// Stand-in for CC: Tweaked: per-server state, holding the reflective @LuaFunction method tables.
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.LuaValues;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.MinecraftServer;

public final class ServerContext {
    private static final Map<MinecraftServer, ServerContext> CONTEXTS = new ConcurrentHashMap<>();

    private final Map<Class<?>, Map<String, PeripheralMethod>> tables = new ConcurrentHashMap<>();

    private ServerContext() {}

    public static ServerContext get(MinecraftServer server) {
        return CONTEXTS.computeIfAbsent(server, s -> new ServerContext());
    }

    public MethodSupplier<PeripheralMethod> peripheralMethods() {
        return target -> tables.computeIfAbsent(target.getClass(), ServerContext::buildTable);
    }

    private static Map<String, PeripheralMethod> buildTable(Class<?> type) {
        Map<String, PeripheralMethod> table = new LinkedHashMap<>();
        for (Method method : type.getMethods()) {
            LuaFunction function = method.getAnnotation(LuaFunction.class);
            if (function == null) continue;
            method.setAccessible(true);
            PeripheralMethod bound = bind(method);
            if (function.value().length == 0) {
                table.put(method.getName(), bound);
            }
            for (String name : function.value()) {
                table.put(name, bound);
            }
        }
        return Collections.unmodifiableMap(table);
    }

    /**
     * Unlike CC: Tweaked, which runs LuaFunction methods marked mainThread as tasks on the server
     * thread and returns their result later, this stub invokes every method at once on the calling
     * thread.
     */
    private static PeripheralMethod bind(Method method) {
        Type[] parameters = method.getGenericParameterTypes();
        boolean returnsNothing = method.getReturnType() == void.class;
        return (target, context, computer, arguments) -> {
            Object[] values = new Object[parameters.length];
            int index = 0;
            for (int i = 0; i < parameters.length; i++) {
                Type parameter = parameters[i];
                if (parameter == IComputerAccess.class) {
                    values[i] = computer;
                } else if (parameter == ILuaContext.class) {
                    values[i] = context;
                } else if (parameter == IArguments.class) {
                    values[i] = arguments.drop(index);
                } else {
                    values[i] = convert(parameter, arguments.get(index), index);
                    index++;
                }
            }
            Object result;
            try {
                result = method.invoke(target, values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof LuaException luaException) throw luaException;
                throw new LuaException(Objects.toString(cause.getMessage(), cause.toString()));
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new LuaException(Objects.toString(e.getMessage(), e.toString()));
            }
            if (returnsNothing) return MethodResult.of();
            if (result instanceof MethodResult methodResult) return methodResult;
            if (result instanceof Object[] results) return MethodResult.of(results);
            return MethodResult.of(result);
        };
    }

    private static Object convert(Type parameter, Object value, int index) throws LuaException {
        if (parameter instanceof ParameterizedType optional && optional.getRawType() == Optional.class) {
            return value == null ? Optional.empty() : Optional.of(convert(optional.getActualTypeArguments()[0], value, index));
        }
        Class<?> type = parameter instanceof ParameterizedType generic ? (Class<?>) generic.getRawType() : (Class<?>) parameter;
        if (type == Object.class) return value;
        if (type == int.class || type == Integer.class) return expect(value, Number.class, "number", index).intValue();
        if (type == long.class || type == Long.class) return expect(value, Number.class, "number", index).longValue();
        if (type == double.class || type == Double.class) return expect(value, Number.class, "number", index).doubleValue();
        if (type == boolean.class || type == Boolean.class) return expect(value, Boolean.class, "boolean", index);
        if (type == String.class) return expect(value, String.class, "string", index);
        if (type == Map.class) return expect(value, Map.class, "table", index);
        return expect(value, type, type.getSimpleName(), index);
    }

    private static <T> T expect(Object value, Class<T> type, String expected, int index) throws LuaException {
        if (type.isInstance(value)) return type.cast(value);
        throw LuaValues.badArgument(index, expected, value);
    }
}
