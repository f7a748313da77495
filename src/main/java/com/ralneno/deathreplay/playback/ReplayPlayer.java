/*
 * Plays back a ReplayData using a fractional playhead measured in frame indices. advance() turns
 * real seconds into frames at 20 ticks per second divided by ticksPerFrame, scaled by speed, and
 * stops at the last frame. Each sampler splits the playhead into a base index and a fraction, then
 * blends frame i with frame i+1, clamped to the last frame. Yaw angles are blended along the
 * wrap-aware path. The controls only move the playhead and flags, and the samplers require at
 * least one frame.
 */
package com.ralneno.deathreplay.playback;

import com.ralneno.deathreplay.recording.DeathEvent;
import com.ralneno.deathreplay.recording.EntitySnapshot;
import com.ralneno.deathreplay.recording.ReplayData;
import com.ralneno.deathreplay.recording.ReplayFrame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Pure data-driven playback engine. It owns NO game objects beyond what it reads
 * from {@link ReplayData}; the camera queries it each frame.
 *
 * Time is expressed in "frame" units (a fractional index into the recorded
 * frames), which makes scrubbing, speed control and interpolation trivial.
 */
public final class ReplayPlayer {

    private final ReplayData data;

    /** Fractional playhead in [0, frames-1]. */
    private double playhead;
    /**
     * Starts true, so playback begins as soon as the caller starts calling advance().
     */
    private boolean playing = true;
    private double speed = 1.0;

    public ReplayPlayer(ReplayData data) {
        this.data = data;
        this.playhead = 0.0;
    }

    public ReplayData data() { return data; }

    public boolean isPlaying() { return playing; }

    public double speed() { return speed; }

    public void setPlaying(boolean p) { this.playing = p; }

    public void togglePlay() {
        // If paused within 1e-3 of the last frame, pressing play rewinds to 0 first; otherwise
        // advance() would clamp and stop again at once.
        if (!playing && playhead >= lastIndex() - 1e-3) playhead = 0.0;
        playing = !playing;
    }

    public void restart() { playhead = 0.0; playing = true; }

    /** Cycles through 0.25x, 0.5x, 1x, 2x. */
    public void cycleSpeed() {
        // The thresholds allow for float slack. For example, 1.0 becomes 2.0, 2.0 wraps to 0.25,
        // and 0.25 becomes 0.5.
        if (speed <= 0.26) speed = 0.5;
        else if (speed <= 0.51) speed = 1.0;
        else if (speed <= 1.01) speed = 2.0;
        else speed = 0.25;
    }

    /**
     * Is 0 for zero or one frame, so the playhead range collapses to [0, 0].
     */
    private int lastIndex() { return Math.max(0, data.frameCount() - 1); }

    /** Advance by {@code secondsDelta} of real time. */
    public void advance(double secondsDelta) {
        if (!playing || data == null || data.isEmpty()) return;
        // recorded frame rate (ticksPerFrame recorded ticks per frame) -> frames/sec
        double framesPerSecond = 20.0 / data.ticksPerFrame;
        playhead += secondsDelta * framesPerSecond * speed;
        // Clamps to the end and pauses there, so the final frame stays on screen.
        if (playhead >= lastIndex()) {
            playhead = lastIndex();
            playing = false; // hold on the last frame
        }
    }

    public double progress() {
        int li = lastIndex();
        // Returns 1.0 when li is 0 to avoid dividing by zero; otherwise playhead/li is clamped to
        // [0, 1].
        return li == 0 ? 1.0 : class_3532.method_15350(playhead / li, 0.0, 1.0);
    }

    public void seekFraction(double f) {
        // With 300 frames, f = 0.5 gives playhead 0.5 × 299 = 149.5.
        playhead = class_3532.method_15350(f, 0.0, 1.0) * lastIndex();
    }

    public void step(int frames) {
        // Stepping is clamped into the frame range and always pauses, so the frame stepped to
        // stays visible.
        playhead = class_3532.method_15350(playhead + frames, 0.0, lastIndex());
        playing = false;
    }

    /**
     * Converts frames back to seconds; for example, playhead 100 with ticksPerFrame 1 gives 5.0 s.
     */
    public double currentSeconds() { return playhead * data.ticksPerFrame / 20.0; }
    public double totalSeconds() { return data.lengthSeconds(); }

    // ------------------------------------------------------------------
    // Interpolated sampling
    // ------------------------------------------------------------------

    private int baseIndex() {
        // Clamping keeps the index valid even if playhead sits exactly at or slightly beyond the
        // ends.
        return class_3532.method_15340((int) Math.floor(playhead), 0, lastIndex());
    }

    private double frac() {
        return playhead - Math.floor(playhead);
    }

    public class_243 cameraPos() {
        int i = baseIndex();
        ReplayFrame a = data.frames.get(i);
        // At the last frame, b is the same frame as a, so any fraction gives that frame unchanged.
        ReplayFrame b = data.frames.get(Math.min(i + 1, lastIndex()));
        double t = frac();
        return new class_243(
                class_3532.method_16436(t, a.camX, b.camX),
                class_3532.method_16436(t, a.camY, b.camY),
                class_3532.method_16436(t, a.camZ, b.camZ));
    }

    public float cameraYaw() {
        int i = baseIndex();
        ReplayFrame a = data.frames.get(i);
        ReplayFrame b = data.frames.get(Math.min(i + 1, lastIndex()));
        float t = (float) frac();
        // Yaw uses the wrap-aware blend, while pitch below uses a plain lerp between the two
        // frames.
        return lerpAngle(t, a.yaw, b.yaw);
    }

    public float cameraPitch() {
        int i = baseIndex();
        ReplayFrame a = data.frames.get(i);
        ReplayFrame b = data.frames.get(Math.min(i + 1, lastIndex()));
        return class_3532.method_16439((float) frac(), a.pitch, b.pitch);
    }

    public float currentHealth() {
        // Health is not interpolated; it steps with the base frame.
        return data.frames.get(baseIndex()).health;
    }

    public float currentMaxHealth() {
        return data.frames.get(baseIndex()).maxHealth;
    }

    /**
     * Interpolated entity snapshots at the current playhead. Entities missing
     * from the next frame are shown as-is (no interpolation).
     */
    public List<EntitySnapshot> currentEntities() {
        int i = baseIndex();
        ReplayFrame a = data.frames.get(i);
        ReplayFrame b = data.frames.get(Math.min(i + 1, lastIndex()));
        double t = frac();

        List<EntitySnapshot> out = new ArrayList<>(a.entities.size());
        for (EntitySnapshot sa : a.entities) {
            // A linear id search in the next frame. Entities that appear only in frame b are not
            // shown until the playhead reaches b.
            EntitySnapshot sb = findById(b.entities, sa.id);
            if (sb == null) {
                out.add(sa);
                continue;
            }
            out.add(new EntitySnapshot(
                    sa.id, sa.type,
                    class_3532.method_16436(t, sa.x, sb.x),
                    class_3532.method_16436(t, sa.y, sb.y),
                    class_3532.method_16436(t, sa.z, sb.z),
                    lerpAngle((float) t, sa.yaw, sb.yaw),
                    class_3532.method_16439((float) t, sa.pitch, sb.pitch),
                    lerpAngle((float) t, sa.headYaw, sb.headYaw),
                    sa.baby));
        }
        return out;
    }

    /** Latest death event at or up to {@code withinFrames} before the playhead. */
    public DeathEvent eventNear(double withinFrames) {
        DeathEvent best = null;
        for (DeathEvent ev : data.events) {
            double d = playhead - ev.frameIndex;
            // The recorder appends events in frame order, so the last match is the latest one. For
            // example, at playhead 10.4 with withinFrames 5, events at frames 6 to 10 qualify.
            if (d >= 0 && d <= withinFrames) best = ev;
        }
        return best;
    }

    // ------------------------------------------------------------------

    private static EntitySnapshot findById(List<EntitySnapshot> list, int id) {
        for (EntitySnapshot s : list) {
            if (s.id == id) return s;
        }
        return null;
    }

    /** Shortest-path lerp for yaw angles (handles the +-180 wrap). */
    private static float lerpAngle(float t, float a, float b) {
        // The difference is wrapped so the blend takes the short way around. For example, a = 170
        // and b = -170 give delta 20, so t = 0.5 yields 180.
        float delta = class_3532.method_15393(b - a);
        return a + delta * t;
    }
}
