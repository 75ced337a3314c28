/*
 * Exposes a hub block as a ComputerCraft peripheral that relays a set of named remote peripherals
 * to every attached computer. The owning block entity pushes the full name-to-peripheral map
 * through setRemotes. For each attached computer the hub keeps one RemoteWrapper per name. Each
 * wrapper attaches the remote with itself as its computer access and queues "peripheral" and
 * "peripheral_detach" events. Lua functions look up the calling computer's wrapper to report types
 * and methods or to forward calls, and the rest delegate to the block entity. The computers map is
 * guarded by its own monitor, and remotes is replaced whole rather than mutated.
 */
package ru.rennonor.periph.hub;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.NotAttachedException;
import dan200.computercraft.api.peripheral.WorkMonitor;
import dan200.computercraft.core.computer.GuardedLuaContext;
import dan200.computercraft.core.methods.PeripheralMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import ru.rennonor.periph.RennonorPeripheral;

public final class HubPeripheral implements IPeripheral {
    public static final String TYPE = "rennonor_hub";
    public static final String HUB_TYPE = "peripheral_hub";

    private final PeripheralHubBlockEntity owner;
    /**
     * Wrappers per computer, keyed by remote name. Every access to this HashMap holds its monitor,
     * but the inner ConcurrentHashMaps are read and changed outside that lock.
     */
    private final Map<IComputerAccess, ConcurrentMap<String, RemoteWrapper>> computers = new HashMap<>();
    /**
     * Swapped as a whole by setRemotes under the computers lock and volatile, so lock-free readers
     * such as getNamesRemote and the wrappers see the latest map. It starts empty, so a computer
     * that attaches before the first update gets no remotes.
     */
    private volatile Map<String, IPeripheral> remotes = Map.of();

    HubPeripheral(PeripheralHubBlockEntity owner) {
        this.owner = owner;
    }

    /**
     * A peripheral counts as a hub when its primary type or any additional type is HUB_TYPE; this
     * class matches through getAdditionalTypes.
     */
    static boolean isHub(IPeripheral p) {
        return HUB_TYPE.equals(p.getType()) || p.getAdditionalTypes().contains(HUB_TYPE);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public Set<String> getAdditionalTypes() {
        return Set.of(HUB_TYPE);
    }

    @Override
    public Object getTarget() {
        return owner;
    }

    @Override
    public boolean equals(IPeripheral other) {
        // Only this very instance counts as equal, so a new HubPeripheral for the same block is
        // never taken for this one.
        return other == this;
    }

    @Override
    public void attach(IComputerAccess computer) {
        // The lock is held across registering and filling the map, so setRemotes cannot run
        // halfway and the new computer gets one consistent set of remotes.
        synchronized (computers) {
            ConcurrentMap<String, RemoteWrapper> wrappers = new ConcurrentHashMap<>();
            computers.put(computer, wrappers);
            for (var e : remotes.entrySet()) {
                attachOne(computer, wrappers, e.getKey(), e.getValue());
            }
        }
    }

    @Override
    public void detach(IComputerAccess computer) {
        // Only the removal is locked. The wrappers are detached afterwards, once they can no
        // longer be reached through computers.
        ConcurrentMap<String, RemoteWrapper> wrappers;
        synchronized (computers) {
            wrappers = computers.remove(computer);
        }
        if (wrappers != null) {
            for (RemoteWrapper w : wrappers.values()) {
                w.detach();
            }
            wrappers.clear();
        }
    }

    /**
     * Takes the complete new map. For each computer it first drops stale wrappers, then attaches
     * names not yet wrapped. Example: old {a, b}, next {b, c}, with b the same peripheral: a is
     * detached, b is kept untouched and c is attached.
     */
    void setRemotes(Map<String, IPeripheral> next) {
        synchronized (computers) {
            this.remotes = next;
            for (Map.Entry<IComputerAccess, ConcurrentMap<String, RemoteWrapper>> c : computers.entrySet()) {
                ConcurrentMap<String, RemoteWrapper> wrappers = c.getValue();
                // Drop remotes that vanished or got replaced on that block.
                for (Map.Entry<String, RemoteWrapper> w : new ArrayList<>(wrappers.entrySet())) {
                    // The loop runs over a copy so entries can be removed inside it. A wrapper
                    // survives only when the new peripheral under its name is the same instance as
                    // its own, or equal to it.
                    IPeripheral p = next.get(w.getKey());
                    if (p == null || !w.getValue().isFor(p)) {
                        // Removing the name here lets the next loop attach a fresh wrapper for a
                        // replacement peripheral under that same name.
                        wrappers.remove(w.getKey());
                        w.getValue().detach();
                    }
                }
                for (var e : next.entrySet()) {
                    if (!wrappers.containsKey(e.getKey())) {
                        attachOne(c.getKey(), wrappers, e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    private void attachOne(IComputerAccess computer, ConcurrentMap<String, RemoteWrapper> wrappers, String name,
            IPeripheral peripheral) {
        // Without a server-side level no method table can be looked up, so nothing is attached and
        // the name stays absent for this computer until a later setRemotes or attach tries again.
        Level level = owner.getLevel();
        MinecraftServer server = level == null ? null : level.getServer();
        if (server == null) {
            return;
        }
        try {
            // The keys of this table are exactly what getMethodsRemote reports and callRemote
            // accepts for this remote.
            Map<String, PeripheralMethod> methods = HubMethods.get(server).getSelfMethods(peripheral);
            RemoteWrapper wrapper = new RemoteWrapper(peripheral, computer, name, methods);
            // Stored before attach, so that if attach throws, the catch below can find the wrapper
            // and remove it.
            wrappers.put(name, wrapper);
            wrapper.attach();
        } catch (NotAttachedException ignored) {
            // The computer is no longer attached: skip silently.
        } catch (RuntimeException e) {
            // A failed attach is undone, so the remote is neither listed nor detached later.
            RemoteWrapper failed = wrappers.remove(name);
            if (failed != null) {
                // Clearing the flag turns a later detach into a no-op and makes its guarded
                // context invalid.
                failed.attached = false;
            }
            RennonorPeripheral.LOG.warn("[malperiph] hub: cannot attach remote peripheral {}", name, e);
        }
    }

    /**
     * The lock covers only the outer lookup. Returns null when the computer is unknown or has no
     * wrapper under that name.
     */
    private RemoteWrapper wrapper(IComputerAccess computer, String name) {
        ConcurrentMap<String, RemoteWrapper> wrappers;
        synchronized (computers) {
            wrappers = computers.get(computer);
        }
        return wrappers == null ? null : wrappers.get(name);
    }

    @LuaFunction
    public final List<String> getNamesRemote(IComputerAccess computer) {
        ConcurrentMap<String, RemoteWrapper> wrappers;
        synchronized (computers) {
            wrappers = computers.get(computer);
        }
        // Names follow the order of remotes, filtered to those with a wrapper for this computer,
        // so remotes that could not be attached are left out.
        List<String> out = new ArrayList<>();
        if (wrappers != null) {
            for (String n : remotes.keySet()) {
                if (wrappers.containsKey(n)) {
                    out.add(n);
                }
            }
        }
        return out;
    }

    @LuaFunction
    public final boolean isPresentRemote(IComputerAccess computer, String name) {
        return wrapper(computer, name) != null;
    }

    @LuaFunction
    public final Object[] getTypeRemote(IComputerAccess computer, String name) {
        RemoteWrapper w = wrapper(computer, name);
        if (w == null) {
            return null;
        }
        // Primary type first, then each additional type. Example: type "x" with additional types
        // {"y"} gives two results, "x" then "y".
        Object[] out = new Object[1 + w.additionalTypes.size()];
        out[0] = w.type;
        int i = 1;
        for (String t : w.additionalTypes) {
            out[i++] = t;
        }
        return out;
    }

    @LuaFunction
    public final Object[] hasTypeRemote(IComputerAccess computer, String name, String type) {
        RemoteWrapper w = wrapper(computer, name);
        // Lua gets one boolean, or nil when the name has no wrapper for this computer.
        return w == null ? null : new Object[] { w.type.equals(type) || w.additionalTypes.contains(type) };
    }

    @LuaFunction
    public final Object[] getMethodsRemote(IComputerAccess computer, String name) {
        RemoteWrapper w = wrapper(computer, name);
        // The method names are copied into one list, which reaches Lua as a single table.
        return w == null ? null : new Object[] { new ArrayList<>(w.methodMap.keySet()) };
    }

    @LuaFunction
    public final MethodResult callRemote(IComputerAccess computer, ILuaContext context, IArguments arguments)
            throws LuaException {
        // Argument 0 names the remote and argument 1 the method; drop(2) passes everything after
        // them to the remote method.
        String remoteName = arguments.getString(0);
        String methodName = arguments.getString(1);
        RemoteWrapper w = wrapper(computer, remoteName);
        if (w == null) {
            throw new LuaException("No peripheral: " + remoteName);
        }
        return w.callMethod(context, methodName, arguments.drop(2));
    }

    @LuaFunction
    public final List<Map<String, Object>> getLinks() {
        return owner.luaLinks();
    }

    @LuaFunction
    public final Object getGeometry(Optional<String> name) {
        // With no name, every entry is returned. With a name, the first entry whose "name" value
        // matches is returned, or nil if none does.
        List<Map<String, Object>> all = owner.luaGeometry();
        if (name.isEmpty()) {
            return all;
        }
        for (Map<String, Object> g : all) {
            if (name.get().equals(g.get("name"))) {
                return g;
            }
        }
        return null;
    }

    @LuaFunction
    public final Map<String, Object> getPosition() {
        BlockPos pos = owner.getBlockPos();
        // Adding 0.5 on each axis reports the center of the block rather than its lower corner.
        return HubGeometry.xyz(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    @LuaFunction
    public final void refresh() {
        owner.requestRefresh();
    }

    /**
     * Per attached computer access wrapper for a peripheral reached only through this
     * hub. It forwards lifecycle (attach/detach) and tracks the mounts that peripheral
     * registers against the computer, so they are unmounted when it is detached. Method
     * calls are forwarded through a {@link GuardedLuaContext} that stays valid only while
     * the wrapper is attached.
     */
    private final class RemoteWrapper implements IComputerAccess, GuardedLuaContext.Guard {
        private final IPeripheral peripheral;
        private final IComputerAccess computer;
        private final String name;
        private final String type;
        private final Set<String> additionalTypes;
        private final Map<String, PeripheralMethod> methodMap;
        /**
         * Locations mounted through this wrapper, guarded by the wrapper's own monitor, which the
         * mount methods and detach share.
         */
        private final Set<String> mounts = new HashSet<>();
        /**
         * Volatile because checkValid and requireAttached read it without holding any lock.
         */
        private volatile boolean attached;
        /**
         * Cached guarded context, reused as long as calls arrive with the same underlying context.
         */
        private GuardedLuaContext contextWrapper;

        RemoteWrapper(IPeripheral peripheral, IComputerAccess computer, String name,
                Map<String, PeripheralMethod> methods) {
            this.peripheral = peripheral;
            this.computer = computer;
            this.name = name;
            // Type and additional types are read once here, so the type queries report them as
            // they were when the wrapper was made.
            this.type = Objects.requireNonNull(peripheral.getType(), "Peripheral type cannot be null");
            this.additionalTypes = peripheral.getAdditionalTypes();
            this.methodMap = methods;
        }

        boolean isFor(IPeripheral other) {
            // Identity is checked first, then the peripheral's own equals; the result decides
            // whether setRemotes keeps this wrapper.
            return peripheral == other || peripheral.equals(other);
        }

        void attach() {
            // Set before peripheral.attach, so calls the peripheral makes back into this wrapper
            // while attaching, such as mount or queueEvent, pass requireAttached.
            this.attached = true;
            peripheral.attach(this);
            computer.queueEvent("peripheral", name);
        }

        void detach() {
            // Makes detach run at most once: a second call, or a call on a wrapper whose attach
            // failed, does nothing.
            if (!attached) {
                return;
            }
            try {
                peripheral.detach(this);
                computer.queueEvent("peripheral_detach", name);
            } catch (NotAttachedException ignored) {
                // already gone
            } finally {
                // In finally, so the wrapper is marked detached and its mounts released even when
                // the peripheral or computer reports it is no longer attached.
                this.attached = false;
                // Same monitor as the mount methods, so no mount can be added while this loop
                // releases the others.
                synchronized (this) {
                    for (String mount : mounts) {
                        try {
                            computer.unmount(mount);
                        } catch (NotAttachedException ignored) {
                            // computer already gone
                        }
                    }
                    mounts.clear();
                }
            }
        }

        MethodResult callMethod(ILuaContext context, String methodName, IArguments arguments) throws LuaException {
            PeripheralMethod method = methodMap.get(methodName);
            if (method == null) {
                throw new LuaException("No such method " + methodName);
            }
            GuardedLuaContext wrapper = contextWrapper;
            // A new GuardedLuaContext is made when none exists yet or the caller passes a
            // different context. It is built with this wrapper as its guard, so it stops working
            // once the wrapper is detached.
            if (wrapper == null || !wrapper.wraps(context)) {
                wrapper = contextWrapper = new GuardedLuaContext(context, this);
            }
            // The peripheral receives this wrapper, not the real computer, as its computer access.
            return method.apply(peripheral, wrapper, this, arguments);
        }

        @Override
        public boolean checkValid() {
            return attached;
        }

        private void requireAttached() {
            if (!attached) {
                throw new NotAttachedException();
            }
        }

        @Override
        public synchronized String mount(String desiredLocation, Mount mount) {
            requireAttached();
            // The forms without a drive name use the remote's name. Each non-null location is
            // recorded so detach can unmount it; null means nothing was mounted and nothing is
            // recorded.
            String mounted = computer.mount(desiredLocation, mount, name);
            if (mounted != null) {
                mounts.add(mounted);
            }
            return mounted;
        }

        @Override
        public synchronized String mount(String desiredLocation, Mount mount, String driveName) {
            requireAttached();
            String mounted = computer.mount(desiredLocation, mount, driveName);
            if (mounted != null) {
                mounts.add(mounted);
            }
            return mounted;
        }

        @Override
        public synchronized String mountWritable(String desiredLocation, WritableMount mount) {
            requireAttached();
            String mounted = computer.mountWritable(desiredLocation, mount, name);
            if (mounted != null) {
                mounts.add(mounted);
            }
            return mounted;
        }

        @Override
        public synchronized String mountWritable(String desiredLocation, WritableMount mount, String driveName) {
            requireAttached();
            String mounted = computer.mountWritable(desiredLocation, mount, driveName);
            if (mounted != null) {
                mounts.add(mounted);
            }
            return mounted;
        }

        @Override
        public synchronized void unmount(String location) {
            requireAttached();
            // Forwarded for any location, recorded here or not; a tracked location is then
            // forgotten so detach does not unmount it again.
            computer.unmount(location);
            if (location != null) {
                mounts.remove(location);
            }
        }

        @Override
        public int getID() {
            requireAttached();
            return computer.getID();
        }

        @Override
        public void queueEvent(String event, Object... arguments) {
            requireAttached();
            computer.queueEvent(event, arguments);
        }

        @Override
        public String getAttachmentName() {
            requireAttached();
            // Reports the name this hub gave the remote, not the hub's own attachment name on the
            // computer.
            return name;
        }

        @Override
        public Map<String, IPeripheral> getAvailablePeripherals() {
            requireAttached();
            // The remote sees the hub's other remotes, not the peripherals around the computer, as
            // an immutable snapshot taken at call time.
            return Map.copyOf(remotes);
        }

        @Override
        public IPeripheral getAvailablePeripheral(String name) {
            requireAttached();
            return remotes.get(name);
        }

        @Override
        public WorkMonitor getMainThreadMonitor() {
            requireAttached();
            // Work done on the main thread is still charged to the real computer.
            return computer.getMainThreadMonitor();
        }
    }
}
