package com.ralneno.deathreplay.recording;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8111;

/**
 * Continuously samples the local player + nearby entities (camera position/
 * rotation, health, nearby entities) into a rolling ring buffer so a recording
 * is instantly available the moment the player dies. Sampling happens every tick
 * and the ring holds the last {@value #HISTORY_SECONDS} seconds. Shortly after
 * death {@link #freeze(class_310)} copies that buffer and its damage events into
 * the latest replay and stops sampling until the next reset.
 */
public final class ReplayRecorder {

    /** Seconds of history kept at all times (analogy: video ring-buffer). */
    public static final double HISTORY_SECONDS = 15.0;

    /**
     * Hard cap on frames kept. At one frame per recorded tick and 20 ticks/sec
     * this is {@value #HISTORY_SECONDS} seconds of history. Keeps the per-tick
     * sampling cost bounded and stable regardless of entity count.
     */
    public static final int MAX_FRAMES = 300;

    /** Entities within this radius (blocks) are sampled. */
    public static final double ENTITY_RADIUS = 48.0;
    /** Hard cap on entities sampled per frame, to bound walk cost + memory. */
    public static final int MAX_ENTITIES = 48;

    /** Keep sampling this many ticks AFTER health hits 0 before freezing. */
    public static final int POST_DEATH_RECORD_TICKS = 25;

    /**
     * The initial capacity leaves room for the one frame added before trimming back to MAX_FRAMES.
     */
    private static final Deque<ReplayFrame> FRAMES = new ArrayDeque<>(MAX_FRAMES + 4);

    private static final List<DeathEvent> EVENTS = new ArrayList<>();
    /**
     * NaN means no previous sample, so the first tick after reset never records an event.
     */
    private static float lastHealth = Float.NaN;
    /**
     * Stays -1 until the first tick at zero health; after that it only counts up until reset().
     */
    private static int postDeathTicks = -1;
    /**
     * Once set, tick() does nothing until reset(), which a respawn or a new connection triggers.
     */
    private static boolean frozen = false;
    private static ReplayData latest = null;

    private ReplayRecorder() {}

    // ------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------

    public static void reset() {
        FRAMES.clear();
        EVENTS.clear();
        lastHealth = Float.NaN;
        postDeathTicks = -1;
        frozen = false;
        // NOTE: 'latest' is intentionally NOT cleared here so a recording survives
        // a respawn and stays accessible until the next death is captured.
    }

    // ------------------------------------------------------------------
    // Per-tick sampling
    // ------------------------------------------------------------------

    public static void tick(class_310 client) {
        if (frozen) return;
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        // Without a player or world nothing is sampled and lastHealth is kept.
        if (player == null || world == null) return;

        float health = player.method_6032();

        // Record a damage event when health dropped since the last tick.
        if (!Float.isNaN(lastHealth) && health < lastHealth - 0.01f) {
            // The 0.01 margin ignores tiny float changes, and healing never records. A drop from
            // 20.0 to 14.0 records amount 6.0 at FRAMES.size(), the index the frame appended below
            // will take.
            float lost = lastHealth - health;
            EVENTS.add(makeEvent(player, lost, FRAMES.size()));
        }
        lastHealth = health;

        class_243 eye = player.method_5836(1.0f);

        // --- sample nearby entities (radius-limited + capped to bound cost) ---
        List<EntitySnapshot> ents = new ArrayList<>();
        // 48 × 48 = 2304, the cutoff compared against method_5858.
        double r2 = ENTITY_RADIUS * ENTITY_RADIUS;
        for (class_1297 e : world.method_18112()) {
            if (e == player) continue;
            if (!(e instanceof class_1308)) continue; // only mobs
            if (e.method_5858(player) > r2) continue;
            // Checked after the filters, so the first 48 qualifying entities in method_18112 order
            // are kept and the rest are skipped.
            if (ents.size() >= MAX_ENTITIES) break;

            // Entities that are not class_1309 reuse method_36454 as head yaw and are never baby.
            float headYaw = e instanceof class_1309 ? ((class_1309) e).method_5791() : e.method_36454();
            boolean baby = e instanceof class_1309 && ((class_1309) e).method_6109();

            ents.add(new EntitySnapshot(
                    e.method_5628(),
                    e.method_5864(),
                    e.method_23317(), e.method_23318(), e.method_23321(),
                    e.method_36454(), e.method_36455(), headYaw,
                    baby));
        }

        ReplayFrame frame = new ReplayFrame(
                eye.field_1352, eye.field_1351, eye.field_1350,
                player.method_36454(), player.method_36455(),
                health, player.method_6063(),
                ents);

        FRAMES.addLast(frame);
        // This normally trims one frame per tick. Each removal shifts every event index down by
        // one, so an event at index 0 becomes -1 and is dropped with its frame.
        while (FRAMES.size() > MAX_FRAMES) {
            FRAMES.removeFirst();
            // Shift event indices with the buffer and drop those that fell off.
            for (int i = 0; i < EVENTS.size(); i++) {
                DeathEvent ev = EVENTS.get(i);
                EVENTS.set(i, new DeathEvent(ev.kind, ev.label, ev.amount, ev.frameIndex - 1));
            }
            EVENTS.removeIf(event -> event.frameIndex < 0);
        }

        // The first zero-health tick sets 0, and freeze happens when the count reaches 25, so 26
        // zero-health frames are kept, including this tick's frame.
        if (health <= 0.0f) {
            postDeathTicks = postDeathTicks < 0 ? 0 : postDeathTicks + 1;
            if (postDeathTicks >= POST_DEATH_RECORD_TICKS) {
                freeze(client);
            }
        }
    }

    /**
     * Snapshot the current rolling buffer as the latest replay and stop sampling.
     * Called after the post-death window elapses, or when the replay button on
     * the death screen is pressed.
     */
    public static void freeze(class_310 client) {
        // Both the tick path and the death-screen button call this. Only the first call captures,
        // so an early button press keeps fewer post-death frames.
        if (frozen) return;
        frozen = true;

        // The generic text stays when there is no player, the lookup throws, or it yields null.
        class_2561 deathMsg = class_2561.method_43470("You Died!");
        if (client.field_1724 != null) {
            try {
                class_2561 dm = client.field_1724.method_6066().method_5548();
                if (dm != null) deathMsg = dm;
            } catch (Throwable ignored) {
                // fall back to generic text
            }
        }

        // Defensive copies so reset() (which may run on respawn) cannot mutate
        // the frozen recording out from under the viewer.
        latest = new ReplayData(
                new ArrayList<>(FRAMES),
                new ArrayList<>(EVENTS),
                deathMsg,
                1);
    }

    // ------------------------------------------------------------------
    // Access
    // ------------------------------------------------------------------

    /** True once a non-empty recording has been frozen. */
    public static boolean hasReplay() {
        return latest != null && !latest.isEmpty();
    }

    /**
     * True if a recording can be shown: either a frozen snapshot, or a live
     * rolling buffer holding at least two frames.
     */
    public static boolean hasRecording() {
        // A live buffer also counts, so the button can appear before the post-death freeze.
        return hasReplay() || FRAMES.size() >= 2;
    }

    /**
     * Null until the first freeze; reset() leaves it in place.
     */
    public static ReplayData getLatest() { return latest; }

    // ------------------------------------------------------------------
    // Event classification
    // ------------------------------------------------------------------

    private static DeathEvent makeEvent(class_746 player, float lost, int frameIndex) {
        // With no source the event stays OTHER with the label "Damage".
        class_1282 src = null;
        try {
            // Any throwable here is treated as having no source.
            src = player.method_6081();
        } catch (Throwable ignored) {
            // no known source
        }

        DeathEvent.Kind kind = DeathEvent.Kind.OTHER;
        String label = "Damage";

        if (src != null) {
            // Checks run in order and the first match wins; reordering changes the kind of sources
            // that match several.
            if (src.method_49708(class_8111.field_42345)) {
                kind = DeathEvent.Kind.FALL; label = "Fall";
            } else if (src.method_49708(class_8111.field_42331) || src.method_49708(class_8111.field_42332)) {
                kind = DeathEvent.Kind.EXPLOSION;
                class_1297 a = src.method_5529();
                label = a != null ? a.method_5477().getString() : "Explosion";
            } else if (src.method_49708(class_8111.field_42338)) {
                kind = DeathEvent.Kind.LAVA; label = "Lava";
            } else if (src.method_49708(class_8111.field_42335) || src.method_49708(class_8111.field_42337)) {
                kind = DeathEvent.Kind.FIRE; label = "Fire";
            } else if (src.method_49708(class_8111.field_42342)) {
                kind = DeathEvent.Kind.DROWN; label = "Drowning";
            } else if (src.method_49708(class_8111.field_42347)) {
                kind = DeathEvent.Kind.VOID; label = "The Void";
            } else if (src.method_49708(class_8111.field_42343)) {
                kind = DeathEvent.Kind.STARVE; label = "Starvation";
            } else if (src.method_49708(class_8111.field_42349) || src.method_49708(class_8111.field_42329)) {
                kind = DeathEvent.Kind.MAGIC; label = "Magic";
            } else {
                // Anything unmatched counts as ATTACK, labelled by the method_5529 entity's name,
                // or else by method_48792().comp_1242().
                kind = DeathEvent.Kind.ATTACK;
                class_1297 attacker = src.method_5529();
                if (attacker != null) {
                    label = attacker.method_5477().getString();
                } else {
                    label = src.method_48792().comp_1242();
                }
            }
        }

        return new DeathEvent(kind, label, lost, frameIndex);
    }
}
