package ru.rennonor.periph;

import dan200.computercraft.api.lua.LuaException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Calls methods on Synaxis block entities reflectively.
 * <p>
 * Writes are queued per block entity and replayed from the server tick, so the block entity
 * only sees them on the main thread. Reads and {@link #callNow} invoke the method directly.
 */
public final class DeviceController {

    private DeviceController() {
    }

    /** A pending call: method name, parameter types, and arguments. */
    private record Command(String method, Class<?>[] types, Object[] args) {
    }

    /**
     * This map is concurrent because computer threads enqueue while the server thread drains. An
     * entry stays after its queue empties and is dropped only once applyAll sees its block entity
     * removed.
     */
    private static final Map<BlockEntity, Queue<Command>> PENDING = new ConcurrentHashMap<>();
    /** Resolved methods, cached per concrete block-entity class. */
    private static final Map<Class<?>, Map<String, Method>> METHODS = new ConcurrentHashMap<>();
    /** Only the first failed invocation is logged. */
    private static volatile boolean warned = false;

    private static final Class<?>[] NO_ARGS = new Class<?>[0];
    private static final Class<?>[] DOUBLE = {double.class};
    private static final Class<?>[] BOOLEAN = {boolean.class};

    // --- Writes: queue ---

    /** Queues a {@code double}-argument setter. */
    public static void queue(BlockEntity be, String setter, double value) {
        enqueue(be, setter, DOUBLE, value);
    }

    /** Queues a {@code boolean}-argument setter. */
    public static void queue(BlockEntity be, String setter, boolean value) {
        enqueue(be, setter, BOOLEAN, value);
    }

    /** Queues a no-argument action (e.g. {@code applyJointLimit}, {@code clearJointLimit}). */
    public static void queue(BlockEntity be, String method) {
        enqueue(be, method, NO_ARGS);
    }

    /** Queues an enum-typed setter. The {@code value} is resolved against {@code enumClass}'s
     * constants by {@code name()} (case-insensitive), and the setter is matched with that enum as
     * its parameter type. Throws a {@link LuaException} for an unknown value so the script fails
     * at the call site. */
    public static void queueEnum(BlockEntity be, String setter, String enumClass, String value)
            throws LuaException {
        Enum<?> constant = enumValue(enumClass, value);
        // getDeclaringClass rather than getClass, because a constant with its own body has an
        // anonymous subclass that the setter's parameter type would not match.
        enqueue(be, setter, new Class<?>[] {constant.getDeclaringClass()}, constant);
    }

    private static void enqueue(BlockEntity be, String method, Class<?>[] types, Object... args) {
        // Each block entity has one FIFO queue, so its commands replay in call order. For example,
        // joint-limit values land before applyJointLimit.
        PENDING.computeIfAbsent(be, k -> new ConcurrentLinkedQueue<>()).add(new Command(method, types, args));
    }

    /**
     * Replays pending commands for every queued block entity and drops removed ones. Called from
     * the server tick.
     */
    public static void applyAll() {
        // This skips creating an iterator on ticks with nothing queued.
        if (PENDING.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<BlockEntity, Queue<Command>>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockEntity, Queue<Command>> entry = it.next();
            BlockEntity be = entry.getKey();
            // Pending commands for a removed block entity are discarded, never run.
            if (be.isRemoved()) {
                it.remove();
                continue;
            }
            Queue<Command> q = entry.getValue();
            // Commands enqueued by other threads during this drain may also run in the same tick.
            for (Command cmd; (cmd = q.poll()) != null; ) {
                invoke(be, cmd.method(), cmd.types(), cmd.args());
            }
        }
    }

    // --- Direct call ---

    /** Calls a Synaxis method directly, bypassing the queue. */
    public static void callNow(BlockEntity be, String method, Class<?>[] types, Object... args) {
        invoke(be, method, types, args);
    }

    // --- Reads: on demand ---

    /** Reads a Synaxis getter that returns a number; 0 if absent or not a number. */
    public static double read(BlockEntity be, String getter) {
        Object r = readObject(be, getter);
        return r instanceof Number n ? n.doubleValue() : 0;
    }

    /** Reads a Synaxis getter that returns a boolean; false if absent or not a boolean. */
    public static boolean readBool(BlockEntity be, String getter) {
        return readObject(be, getter) instanceof Boolean b && b;
    }

    public static Object readObject(BlockEntity be, String getter) {
        return readObject(be, getter, NO_ARGS);
    }

    /** Invokes a method that may take parameters and returns its raw value, or {@code null} if
     * the method is absent or throws. */
    private static Object readObject(Object target, String getter, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods, including inherited ones. A missing method and
            // an exception from the call both yield null.
            return method(target.getClass(), getter, types).invoke(target, args);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Reads a no-arg numeric method off any object. Returns 0 if the object is null or the
     * method is absent/throws. */
    public static double readOf(Object target, String getter) {
        if (target == null) return 0;
        Object r = readObject(target, getter, NO_ARGS);
        return r instanceof Number n ? n.doubleValue() : 0;
    }

    /** Reads an enum-returning getter as its lowercase constant name, or "" if absent. */
    public static String readEnumName(BlockEntity be, String getter) {
        Object r = readObject(be, getter);
        // ROOT locale keeps the lowercase name the same whatever the server's default locale is.
        return r instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : "";
    }

    /** Resolves an enum constant by class name and constant name (case-insensitive). */
    private static Enum<?> enumValue(String enumClass, String value) throws LuaException {
        Class<?> cls;
        try {
            cls = Class.forName(enumClass);
        } catch (ClassNotFoundException e) {
            throw new LuaException("Synaxis class not found: " + enumClass);
        }
        // This is null when the class is not an enum.
        Object[] constants = cls.getEnumConstants();
        if (constants == null) {
            throw new LuaException("Not an enum: " + enumClass);
        }
        for (Object c : constants) {
            // The match is case-insensitive, so if two constants differ only in case, the first
            // declared wins.
            if (((Enum<?>) c).name().equalsIgnoreCase(value)) {
                return (Enum<?>) c;
            }
        }
        throw new LuaException("Unknown value '" + value + "', expected one of "
                + Arrays.toString(Arrays.stream(constants)
                        .map(o -> ((Enum<?>) o).name().toLowerCase(Locale.ROOT)).toArray()));
    }

    // --- Reflection core ---

    private static void invoke(BlockEntity be, String method, Class<?>[] types, Object[] args) {
        try {
            method(be.getClass(), method, types).invoke(be, args);
        } catch (Throwable t) {
            // Any failure is swallowed so it cannot crash the tick; only the first is logged.
            if (!warned) {
                // The flag is set before logging, and it is never reset, so every later failure
                // across all block entities is silent.
                warned = true;
                RennonorPeripheral.LOG.error("[malperiph] failed to invoke {}{} on {}: {}",
                        method, Arrays.toString(args), be.getClass().getName(), t.toString());
            }
        }
    }

    private static Method method(Class<?> cls, String name, Class<?>[] types)
            throws NoSuchMethodException {
        Map<String, Method> perClass = METHODS.computeIfAbsent(cls, k -> new ConcurrentHashMap<>());
        // No-arg methods key by name alone, others by name plus parameter list. For example,
        // setGainP with {double} keys as "setGainP[double]".
        String key = types.length == 0 ? name : name + Arrays.toString(types);
        Method m = perClass.get(key);
        if (m == null) {
            // A failed lookup throws before anything is cached, so an absent method is looked up
            // again on every call.
            m = cls.getMethod(name, types);
            perClass.put(key, m);
        }
        return m;
    }
}
