package com.ralneno.deathreplay.recording;

import net.minecraft.class_1299;

/** A single sampled entity within one frame of the recording. */
public final class EntitySnapshot {

    /** Entity id, used to match the same entity across frames. */
    public final int id;
    public final class_1299<?> type;
    /** Feet position. */
    public final double x, y, z;
    /** Body rotation. */
    public final float yaw, pitch;
    public final float headYaw;
    public final boolean baby;

    public EntitySnapshot(int id, class_1299<?> type,
                          double x, double y, double z,
                          float yaw, float pitch, float headYaw,
                          boolean baby) {
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.headYaw = headYaw;
        this.baby = baby;
    }
}
