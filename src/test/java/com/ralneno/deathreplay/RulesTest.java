/*
 * Pins the rules behind each feature in three nested groups. Recorder drives the live game through
 * Game and reads frozen ReplayData. Player builds ReplayData by hand, frame i at x = i, and
 * queries a ReplayPlayer without the client. Screen probes the replay screen's edge cases with
 * clicks and drags. The outer setUp gives every test a fresh world, and eventFor makes another for
 * each damage source.
 */
package com.ralneno.deathreplay;

import static com.ralneno.deathreplay.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ralneno.deathreplay.playback.ReplayPlayer;
import com.ralneno.deathreplay.recording.DeathEvent;
import com.ralneno.deathreplay.recording.DeathEvent.Kind;
import com.ralneno.deathreplay.recording.EntitySnapshot;
import com.ralneno.deathreplay.recording.ReplayData;
import com.ralneno.deathreplay.recording.ReplayFrame;
import com.ralneno.deathreplay.recording.ReplayRecorder;
import com.ralneno.deathreplay.ui.DeathReplayScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_4185;
import net.minecraft.class_5321;
import net.minecraft.class_8111;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules the jobs rest on, by part. */
class RulesTest {

    /**
     * JUnit also runs this before each test in the nested classes.
     */
    @BeforeEach
    void setUp() { fresh(); }

    @Nested
    class Recorder {

        /** The one event that a hit from this source records in a fresh world. */
        private DeathEvent eventFor(class_1282 source) {
            // The tick before the hit records a frame first, and the tick after it records the
            // event. get(0) throws if the hit recorded nothing.
            fresh();
            tick(1);
            player.damage(source, 1.0f);
            tick(1);
            return freeze().events.get(0);
        }

        @Test
        void classifiesInCheckOrderWithLabels() {
            // Map.ofEntries has no set iteration order, so eventFor gives each key its own fresh
            // world and the result does not depend on which key runs first.
            Map<class_5321, Kind> kinds = Map.ofEntries(Map.entry(class_8111.field_42345, Kind.FALL),
                    Map.entry(class_8111.field_42331, Kind.EXPLOSION), Map.entry(class_8111.field_42332, Kind.EXPLOSION),
                    Map.entry(class_8111.field_42338, Kind.LAVA), Map.entry(class_8111.field_42335, Kind.FIRE),
                    Map.entry(class_8111.field_42337, Kind.FIRE), Map.entry(class_8111.field_42342, Kind.DROWN),
                    Map.entry(class_8111.field_42347, Kind.VOID), Map.entry(class_8111.field_42343, Kind.STARVE),
                    Map.entry(class_8111.field_42349, Kind.MAGIC), Map.entry(class_8111.field_42329, Kind.MAGIC));
            // The key's id is the failure message, naming the key whose kind was wrong.
            kinds.forEach((key, kind) -> assertEquals(kind, eventFor(new class_1282(key, null)).kind, key.id()));

            // A source matching both the lava key and the fall key comes out as FALL, so fall is
            // checked before lava.
            class_1282 lavaAndFall = new class_1282(class_8111.field_42338, null) {
                @Override
                public boolean method_49708(class_5321 key) {
                    return key == class_8111.field_42338 || key == class_8111.field_42345;
                }
            };
            assertEquals(Kind.FALL, eventFor(lavaAndFall).kind);

            // An explosion with an attacker is labelled with the attacker's type name; without one
            // it reads Explosion.
            DeathEvent blast = eventFor(new class_1282(class_8111.field_42331, new class_1308(new class_1299<>("Creeper", 1.3f), 20)));
            assertEquals("Creeper", blast.label);
            assertEquals("Explosion", eventFor(new class_1282(class_8111.field_42331, null)).label);

            // An unmatched key falls back to ATTACK, labelled with the damage type's message id,
            // which the stub sets to the key's id.
            DeathEvent cactus = eventFor(new class_1282(new class_5321("cactus"), null));
            assertEquals(Kind.ATTACK, cactus.kind);
            assertEquals("cactus", cactus.label);

            fresh();
            tick(1);
            // A drop in health with no damage source still records an event, as OTHER labelled
            // Damage.
            player.setHealth(15.0f);
            tick(1);
            DeathEvent unknown = freeze().events.get(0);
            assertEquals(Kind.OTHER, unknown.kind);
            assertEquals("Damage", unknown.label);
        }

        @Test
        void healingRecordsNothing() {
            tick(1);
            hurt(class_8111.field_42338, null, 5.0f);
            tick(1);
            // Healing back to full adds nothing, leaving only the lava hit.
            player.setHealth(20.0f);
            tick(1);
            assertEquals(1, freeze().events.size());
        }

        @Test
        void ringStaysAt300ShiftingEventsAndDroppingThoseThatFallOff() {
            // The lava hit lands on frame 5 and the fall on frame 16. 306 frames are sampled, so
            // the 6 oldest drop and indices shift down by 6: the fall moves to frame 10, and the
            // lava event at -1 is removed. Health reads 20 - 2 = 18 before frame 10 and 15 from it
            // on.
            tick(5);
            hurt(class_8111.field_42338, null, 2.0f);
            tick(11);
            hurt(class_8111.field_42345, null, 3.0f);
            tick(290);
            ReplayData replay = freeze();
            assertEquals(300, replay.frameCount());
            assertEquals(1, replay.events.size());
            assertEquals(Kind.FALL, replay.events.get(0).kind);
            assertEquals(10, replay.events.get(0).frameIndex);
            assertEquals(15.0f, replay.frames.get(10).health);
            assertEquals(18.0f, replay.frames.get(9).health);
        }

        @Test
        void samplesOnlyMobsWithin48BlocksAndAtMost48() {
            // The arrow is not a mob, so it is never sampled.
            world.addEntity(new class_1297(new class_1299<>("Arrow", 0.0f))).x = 1;
            mob("Far", 48.3);
            class_1308 edge = mob("Edge", 48.2);
            List<Integer> near = new ArrayList<>();
            for (int i = 0; i < 50; i++) near.add(mob("Near", 1).method_5628());
            // After one tick the player is at x 0.25, so Edge is 47.95 blocks away (inside 48) and
            // Far is 48.05 (outside).
            tick(1);
            List<EntitySnapshot> sampled = freeze().frames.get(0).entities;
            assertEquals(48, sampled.size());
            assertEquals(edge.method_5628(), sampled.get(0).id);
            // Of the 51 mobs in range, the cap keeps the first 48 in the order they were added:
            // Edge, then the first 47 Near.
            assertEquals(near.subList(0, 47), sampled.subList(1, 48).stream().map(s -> s.id).toList());
        }

        @Test
        void freezesAfterExactly25TicksAtZeroHealthKeepingTheLife() {
            tick(10);
            hurt(class_8111.field_42338, null, 20.0f);
            // After 25 ticks at zero health there is still no replay. The 26th tick freezes it
            // with 10 + 26 = 36 frames.
            tick(25);
            assertFalse(ReplayRecorder.hasReplay());
            tick(1);
            assertTrue(ReplayRecorder.hasReplay());
            assertEquals(36, ReplayRecorder.getLatest().frameCount());
        }

        @Test
        void earlyFreezeByButtonKeepsFewerFramesAndLaterFreezeChangesNothing() {
            tick(10);
            hurt(class_8111.field_42338, null, 20.0f);
            tick(3);
            // The replay button freezes early: 10 live frames plus 3 at zero health make 13.
            press((class_4185) buttons().get(1));
            ReplayData replay = ReplayRecorder.getLatest();
            assertEquals(13, replay.frameCount());
            // Thirty more ticks pass the 25-tick automatic freeze, and reopening the replay still
            // does not replace the early replay.
            tick(30);
            client.keyPress(GLFW.GLFW_KEY_ESCAPE);
            press((class_4185) buttons().get(1));
            assertSame(replay, ReplayRecorder.getLatest());
            assertEquals(13, replay.frameCount());
        }

        @Test
        void twoLiveFramesCountAsRecording() {
            tick(1);
            // A single frame does not count as a recording.
            assertFalse(ReplayRecorder.hasRecording());
            tick(1);
            assertTrue(ReplayRecorder.hasRecording());
        }
    }

    @Nested
    class Player {

        private ReplayFrame frame(double x, float yaw, List<EntitySnapshot> entities) {
            // Only camera x, yaw and entities vary; the other values stay fixed.
            return new ReplayFrame(x, 0, 0, yaw, 0, 20, 20, entities);
        }

        /** A player over {@code count} frames, frame i at x = i, with events at the given frames. */
        private ReplayPlayer player(int count, int... eventFrames) {
            List<ReplayFrame> frames = new ArrayList<>();
            for (int i = 0; i < count; i++) frames.add(frame(i, 0, List.of()));
            List<DeathEvent> events = new ArrayList<>();
            for (int f : eventFrames) events.add(new DeathEvent(Kind.FALL, "at " + f, 1, f));
            return new ReplayPlayer(new ReplayData(frames, events, null, 1));
        }

        @Test
        void speedCyclesThroughFourSpeeds() {
            ReplayPlayer p = player(10);
            double[] expected = {2.0, 0.25, 0.5, 1.0};
            for (double speed : expected) {
                // Starting from 1x, the cycle is 2, 0.25, 0.5, then back to 1.
                p.cycleSpeed();
                assertEquals(speed, p.speed());
            }
        }

        @Test
        void playRewindsOnlyFromTheEnd() {
            ReplayPlayer p = player(10);
            p.step(3);
            // Play keeps a mid-way playhead (x 3) but rewinds to frame 0 when the playhead is on
            // the last frame.
            p.togglePlay();
            assertTrue(p.isPlaying());
            assertEquals(3, p.cameraPos().field_1352);
            p.step(100);
            p.togglePlay();
            assertTrue(p.isPlaying());
            assertEquals(0, p.cameraPos().field_1352);
        }

        @Test
        void stepPausesAndClampsAsSeekDoes() {
            ReplayPlayer p = player(10);
            // step pauses and clamps to the first and last frames. seekFraction clamps to 0 and 1
            // the same way.
            p.step(-5);
            assertFalse(p.isPlaying());
            assertEquals(0, p.progress());
            p.step(50);
            assertEquals(1, p.progress());
            p.seekFraction(-1);
            assertEquals(0, p.progress());
            p.seekFraction(2);
            assertEquals(1, p.progress());
        }

        @Test
        void advancesAt20FramesASecondTimesSpeedAndHoldsOnTheLast() {
            ReplayPlayer p = player(30);
            p.cycleSpeed();
            // At 2x, 0.25 s is 0.25 * 20 * 2 = 10 frames. Ten seconds would overshoot, so playback
            // holds on frame 29 and stops.
            p.advance(0.25);
            assertEquals(10, p.cameraPos().field_1352, 1e-9);
            p.advance(10);
            assertEquals(29, p.cameraPos().field_1352);
            assertFalse(p.isPlaying());
        }

        @Test
        void yawTakesTheShortWayAcrossTheSeam() {
            ReplayPlayer p = new ReplayPlayer(new ReplayData(
                    List.of(frame(0, 170, List.of()), frame(1, -170, List.of())), List.of(), null, 1));
            // Fraction 0.25 of one interval turns 20 degrees through 180 rather than 340 the other
            // way, so the yaw is 170 + 5 = 175.
            p.seekFraction(0.25);
            assertEquals(175f, p.cameraYaw(), 1e-4);
        }

        @Test
        void eventNearLooksBackOnlyWithinTheWindow() {
            ReplayPlayer p = player(10, 2, 5);
            // The window counts frames here. From frame 6, the event on frame 5 is 1 frame back:
            // inside 3, outside 0.5.
            p.step(6);
            assertEquals("at 5", p.eventNear(3).label);
            assertNull(p.eventNear(0.5));
            // From frame 4, the event on frame 5 is ahead and skipped, so the one on frame 2 is
            // found.
            p.step(-2);
            assertEquals("at 2", p.eventNear(10).label);
        }

        @Test
        void entityMissingFromTheNextFrameStaysAsItIs() {
            class_1299<?> type = new class_1299<>("Zombie", 1.7f);
            EntitySnapshot a0 = new EntitySnapshot(1, type, 0, 0, 0, 0, 0, 0, false);
            EntitySnapshot b0 = new EntitySnapshot(2, type, 0, 0, 0, 0, 0, 0, false);
            EntitySnapshot a1 = new EntitySnapshot(1, type, 10, 0, 0, 0, 0, 0, false);
            ReplayPlayer p = new ReplayPlayer(new ReplayData(
                    List.of(frame(0, 0, List.of(a0, b0)), frame(1, 0, List.of(a1))), List.of(), null, 1));
            // Entity 1 is interpolated from 0 to 10, giving x 5. Entity 2 has no match in the next
            // frame, so its snapshot object comes back as is.
            p.seekFraction(0.5);
            List<EntitySnapshot> now = p.currentEntities();
            assertEquals(5, now.get(0).x);
            assertSame(b0, now.get(1));
        }

        @Test
        void oneFrameReportsFullProgress() {
            // One frame has no span to divide by, and progress reports full rather than zero.
            assertEquals(1.0, player(1).progress());
        }
    }

    @Nested
    class Screen {

        @Test
        void withoutDataSaysNoReplayAvailable() {
            // A screen given no data draws only the notice.
            client.method_1507(new DeathReplayScreen(null));
            assertTrue(render().contains("No replay available"));
        }

        @Test
        void pressBetweenButtonsDoesNothing() {
            ReplayPlayer p = openReplay(40);
            client.keyPress(GLFW.GLFW_KEY_RIGHT);
            // Button centres are 26 px apart, so 13 px right of one is halfway to the next. That
            // lands between buttons 0 and 1, and past button 4.
            client.click(buttonX(0) + 13, BUTTON_Y);
            client.click(buttonX(4) + 13, BUTTON_Y);
            assertFalse(p.isPlaying());
            assertEquals(0.25, p.currentSeconds());
            assertEquals(1.0, p.speed());
        }

        @Test
        void dragPastTheTrackEndsClamps() {
            ReplayPlayer p = openReplay(40);
            // The press starts a drag on the track. Dragging beyond either end clamps progress to
            // 0 or 1.
            client.mousePress(TRACK_X + 10, TRACK_Y, 0);
            client.mouseDrag(0, TRACK_Y, 0);
            assertEquals(0, p.progress());
            client.mouseDrag(854, TRACK_Y, 0);
            assertEquals(1, p.progress());
        }
    }
}
