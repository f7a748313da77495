package com.ralneno.deathreplay.playback;

/**
 * Tiny global session holder. The replay screen starts a {@link ReplayPlayer}
 * here, and the camera mixin reads {@link #isActive()} to know whether to drive
 * the camera.
 */
public final class ReplaySession {

    /** True while a replay is driving the camera. */
    private static volatile boolean active = false;

    private static volatile ReplayPlayer player = null;

    private ReplaySession() {}

    /**
     * The player is written before active, so a reader that sees active true also finds the player
     * set.
     */
    public static void start(ReplayPlayer p) {
        player = p;
        active = true;
    }

    /**
     * Clearing active first makes isActive() false before the player goes away.
     */
    public static void stop() {
        active = false;
        player = null;
    }

    public static boolean isActive() { return active && player != null; }

    public static ReplayPlayer player() { return player; }
}
