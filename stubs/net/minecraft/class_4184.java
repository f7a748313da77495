// Stand-in for the game's camera (class_4184): each update places it at the focused entity's eyes.
package net.minecraft;

public class class_4184 {
    private class_243 pos = new class_243(0.0, 0.0, 0.0);
    private float yaw, pitch;

    /**
     * thirdPerson and inverseView are ignored here; the game then moves the camera back from the
     * entity.
     */
    public void method_19321(class_1937 area, class_1297 focusedEntity, boolean thirdPerson,
                             boolean inverseView, float tickProgress) {
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        class_243 eye = focusedEntity.method_5836(tickProgress);
        method_19327(eye.field_1352, eye.field_1351, eye.field_1350);
    }

    protected void method_19327(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 getPos() { return pos; }

    public float getYaw() { return yaw; }

    public float getPitch() { return pitch; }
}
