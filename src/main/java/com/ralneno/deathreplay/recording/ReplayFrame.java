package com.ralneno.deathreplay.recording;

import java.util.List;

/** A single sampled moment of the recording. */
public final class ReplayFrame {

    /** Eye position of the local player (camera origin). */
    public final double camX, camY, camZ;
    /** Camera rotation. */
    public final float yaw, pitch;

    /** Local player health at this moment. */
    public final float health;
    /**
     * Read from the same whole frame as health, never interpolated.
     */
    public final float maxHealth;

    /** Nearby entities sampled this frame. */
    public final List<EntitySnapshot> entities;

    /**
     * The lists are stored as passed; the recorder builds a fresh entity list for each frame.
     */
    public ReplayFrame(double camX, double camY, double camZ,
                        float yaw, float pitch,
                        float health, float maxHealth,
                        List<EntitySnapshot> entities) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
        this.yaw = yaw;
        this.pitch = pitch;
        this.health = health;
        this.maxHealth = maxHealth;
        this.entities = entities;
    }
}
