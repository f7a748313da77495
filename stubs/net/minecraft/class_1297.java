// Stand-in for the game's entity class (class_1297): an id, a type, a position and a rotation.
package net.minecraft;

public class class_1297 {
    private static int nextId = 1;

    private final int id = nextId++;
    private final class_1299<?> type;
    public double x, y, z;
    public float yaw, pitch;

    public class_1297(class_1299<?> type) {
        this.type = type;
    }

    public int method_5628() { return id; }

    public class_1299<?> method_5864() { return type; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public class_2561 method_5477() { return class_2561.method_43470(type.name()); }

    /** Squared distance between the two entities' positions. */
    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The eye position; entities here do not move between ticks, so tickProgress changes nothing. */
    public class_243 method_5836(float tickProgress) {
        return new class_243(x, y + type.eyeHeight(), z);
    }
}
