// Stand-in for Sable: a level's physics system; no physics runs here, so what is reported to it is accepted and dropped.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

public final class SubLevelPhysicsSystem {
    private final Pipeline pipeline = new Pipeline();

    public Pipeline getPipeline() {
        return pipeline;
    }

    public void wakeUpObjectsAt(int x, int y, int z) {
    }

    public static final class Pipeline {
        public void onStatsChanged(ServerSubLevel subLevel) {
        }
    }
}
