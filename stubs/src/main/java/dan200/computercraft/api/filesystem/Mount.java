// Stand-in for CC: Tweaked: a read-only file system mount.
package dan200.computercraft.api.filesystem;

public interface Mount {}
