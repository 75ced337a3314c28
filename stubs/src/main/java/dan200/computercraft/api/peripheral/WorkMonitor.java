// Stand-in for CC: Tweaked: tracks a computer's main-thread work.
package dan200.computercraft.api.peripheral;

public interface WorkMonitor {}
