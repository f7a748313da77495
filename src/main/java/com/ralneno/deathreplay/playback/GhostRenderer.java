package com.ralneno.deathreplay.playback;

/**
 * Ghost rendering is disabled; kept as a no-op so callers still compile.
 */
public final class GhostRenderer {

    /** Ghost rendering is disabled. */
    public static boolean ENABLED = false;

    private GhostRenderer() {}

    /**
     * Does nothing, so DeathReplayClient can call it unconditionally at startup.
     */
    public static void register() { /* disabled */ }

    public static void clearPool() { /* disabled */ }
}
