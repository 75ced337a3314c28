// Stand-in for CC: Tweaked: a writable file system mount.
package dan200.computercraft.api.filesystem;

public interface WritableMount extends Mount {}
