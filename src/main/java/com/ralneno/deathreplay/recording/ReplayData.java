package com.ralneno.deathreplay.recording;

import java.util.List;

import net.minecraft.class_2561;

/**
 * Snapshot of a finished recording: frames, damage events and the death message.
 */
public final class ReplayData {

    public final List<ReplayFrame> frames;
    public final List<DeathEvent> events;
    /** The vanilla death message text, e.g. "You were killed by Zombie". */
    public final class_2561 deathMessage;
    /** Recorded ticks represented by each frame (1 = every tick). */
    public final int ticksPerFrame;

    public ReplayData(List<ReplayFrame> frames, List<DeathEvent> events,
                      class_2561 deathMessage, int ticksPerFrame) {
        this.frames = frames;
        this.events = events;
        this.deathMessage = deathMessage;
        // Clamped to 1 so the 20.0 / ticksPerFrame frame rate stays finite.
        this.ticksPerFrame = Math.max(1, ticksPerFrame);
    }

    public boolean isEmpty() {
        // Fewer than two frames cannot be played or interpolated, so this counts as empty.
        return frames == null || frames.size() < 2;
    }

    public int frameCount() {
        return frames == null ? 0 : frames.size();
    }

    public double lengthSeconds() {
        // 300 frames at 1 tick per frame gives 15.0 seconds.
        return frameCount() * ticksPerFrame / 20.0;
    }
}
