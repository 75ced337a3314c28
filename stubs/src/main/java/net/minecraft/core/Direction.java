// Stand-in for Minecraft 1.21.1: the six directions.
package net.minecraft.core;

public enum Direction {
    DOWN(-1, 0, -1, 0, Axis.Y),
    UP(-1, 0, 1, 0, Axis.Y),
    NORTH(2, 0, 0, -1, Axis.Z),
    SOUTH(0, 0, 0, 1, Axis.Z),
    WEST(1, -1, 0, 0, Axis.X),
    EAST(3, 1, 0, 0, Axis.X);

    private final int data2d;
    private final Vec3i normal;
    private final Axis axis;

    Direction(int data2d, int x, int y, int z, Axis axis) {
        this.data2d = data2d;
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
    }

    public int get2DDataValue() { return data2d; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public Vec3i getNormal() { return normal; }
    public Axis getAxis() { return axis; }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    public AxisDirection getAxisDirection() {
        return getStepX() + getStepY() + getStepZ() > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public static Direction from2DDataValue(int value) {
        for (Direction d : values()) {
            // Negative values wrap by floorMod, so -1 gives EAST, where Minecraft takes the
            // absolute remainder and gives WEST.
            if (d.data2d == Math.floorMod(value, 4)) {
                return d;
            }
        }
        throw new IllegalArgumentException();
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection axisDirection) {
        for (Direction d : values()) {
            if (d.axis == axis && d.getAxisDirection() == axisDirection) {
                return d;
            }
        }
        throw new IllegalArgumentException();
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every dot product makes a zero vector give DOWN, where Minecraft starts
        // above zero and gives NORTH.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public enum Axis { X, Y, Z }

    public enum AxisDirection { POSITIVE, NEGATIVE }
}
