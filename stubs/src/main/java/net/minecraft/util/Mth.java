// Stand-in for Minecraft 1.21.1: maths helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}
