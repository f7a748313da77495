/*
 * Runs each feature end to end through the Game harness. Each test starts from setUp's fresh
 * world, then ticks the client while the player walks 0.25 blocks a tick, hurts the player or
 * presses buttons, and checks the frozen ReplayData, the ReplayPlayer or the strings the replay
 * screen draws. One frame is taken per tick, so an event's frame index equals the ticks run before
 * it. Game's world, player and client are static and shared, so tests depend on setUp replacing
 * them.
 */
package com.ralneno.deathreplay;

import static com.ralneno.deathreplay.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ralneno.deathreplay.playback.ReplayPlayer;
import com.ralneno.deathreplay.playback.ReplaySession;
import com.ralneno.deathreplay.recording.DeathEvent;
import com.ralneno.deathreplay.recording.EntitySnapshot;
import com.ralneno.deathreplay.recording.ReplayData;
import com.ralneno.deathreplay.recording.ReplayFrame;
import com.ralneno.deathreplay.recording.ReplayRecorder;
import com.ralneno.deathreplay.ui.DeathReplayScreen;

import java.util.List;

import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_4185;
import net.minecraft.class_418;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_8111;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** One test for each job the mod offers, started where the game starts it. */
class JobsTest {

    /**
     * Game's world and player are static and shared by every test, so each test needs fresh() to
     * avoid reading frames left by the one before.
     */
    @BeforeEach
    void setUp() { fresh(); }

    @Test
    void startRegistersHandlersAndLogsReady() {
        // startLog holds only what went to stderr while Game's static block loaded the mod. Two
        // ticks give two frames, the fewest that hasRecording accepts.
        assertTrue(startLog.contains("ERTZ Death Replay ready"), startLog);
        tick(2);
        assertTrue(ReplayRecorder.hasRecording());
        // Rejoining clears the ring even with the same world and player.
        client.joinWorld(world, player);
        assertFalse(ReplayRecorder.hasRecording());
    }

    @Test
    void rollingRecordingKeepsLast300Ticks() {
        // The zombie starts 75 blocks away, beyond the 48-block sampling radius, but the walking
        // player is about 2.5 blocks from it by the last kept frames.
        class_1308 zombie = mob("Zombie", 75);
        zombie.z = 2;
        zombie.yaw = 30;
        player.yaw = 170;
        player.pitch = -20;
        // Of 310 sampled frames the ring keeps the newest 300, so index i is tick i + 11. Index
        // 299 is tick 310, at x 310 * 0.25 = 77.5, because Game.tick moves the player before the
        // client samples. Index 293 is tick 304.
        tick(310);
        ReplayData replay = freeze();
        assertEquals(300, replay.frameCount());
        ReplayFrame last = replay.frames.get(299);
        assertEquals(310 * 0.25, last.camX, 1e-9);
        // camY is the eye position: the feet at y 0 plus 1.62.
        assertEquals(1.62, last.camY, 1e-6);
        assertEquals(170f, last.yaw);
        assertEquals(-20f, last.pitch);
        assertEquals(20f, last.health);
        assertEquals(20f, last.maxHealth);
        assertEquals(304 * 0.25, replay.frames.get(293).camX, 1e-9);
        // The zombie is the only mob, so it is entity 0.
        EntitySnapshot zombieNow = last.entities.get(0);
        assertEquals(zombie.method_5628(), zombieNow.id);
        assertEquals(75.0, zombieNow.x);
        assertEquals(2.0, zombieNow.z);
        assertEquals(30f, zombieNow.yaw);
    }

    @Test
    void damageRecordsClassifiedEventAtItsFrame() {
        class_1308 zombie = mob("Zombie", 2);
        tick(5);
        // Five ticks ran before the hit, so it lands on frame 5. The label is the attacker's type
        // name.
        hurt(new class_5321("mob_attack"), zombie, 6.0f);
        tick(1);
        // This source has no attacker, and its key classifies as FALL. It comes one tick later, on
        // frame 6.
        hurt(class_8111.field_42345, null, 3.0f);
        tick(1);
        List<DeathEvent> events = freeze().events;
        assertEquals(2, events.size());
        assertEquals(DeathEvent.Kind.ATTACK, events.get(0).kind);
        assertEquals("Zombie", events.get(0).label);
        assertEquals(6.0f, events.get(0).amount);
        assertEquals(5, events.get(0).frameIndex);
        assertEquals(DeathEvent.Kind.FALL, events.get(1).kind);
        assertEquals(6, events.get(1).frameIndex);
    }

    @Test
    void deathFreezesReplayAndRespawnOrJoinClearsRing() {
        class_1308 zombie = mob("Zombie", 2);
        tick(10);
        hurt(new class_5321("mob_attack"), zombie, 20.0f);
        // 10 live frames plus 26 at zero health make 36. The replay froze by itself on the 26th
        // tick at zero health, with no call to freeze().
        tick(26);
        ReplayData replay = ReplayRecorder.getLatest();
        assertEquals(36, replay.frameCount());
        // The message comes from the damage tracker: the player's name and the attacker's type
        // name.
        assertEquals("Player was slain by Zombie", replay.deathMessage.getString());
        tick(5);
        assertSame(replay, ReplayRecorder.getLatest());

        // The death screen's first button clears the ring, though the already frozen replay stays
        // latest. After one more tick, a freeze holds a single frame.
        press((class_4185) buttons().get(0));
        tick(1);
        assertSame(replay, ReplayRecorder.getLatest());
        assertEquals(1, freeze().frameCount());

        client.joinWorld(world, player);
        tick(3);
        // Joining again right after three ticks leaves nothing, so a freeze now gives zero frames.
        client.joinWorld(world, player);
        assertEquals(0, freeze().frameCount());
    }

    @Test
    void deathScreenGetsReplayButtonOnlyWithRecording() {
        // The player dies before any tick, with no frames, so the death screen keeps only its own
        // single button.
        hurt(class_8111.field_42338, null, 20.0f);
        tick(1);
        assertInstanceOf(class_418.class, client.field_1755);
        assertEquals(1, buttons().size());

        fresh();
        tick(4);
        hurt(class_8111.field_42338, null, 20.0f);
        tick(1);
        class_437 deathScreen = client.field_1755;
        class_4185 button = (class_4185) buttons().get(1);
        assertEquals("\u25B6 Death Replay", button.message.getString());
        // The button freezes at once: 4 live ticks plus the one after the hit make 5 frames.
        press(button);
        assertEquals(5, ReplayRecorder.getLatest().frameCount());
        assertInstanceOf(DeathReplayScreen.class, client.field_1755);
        client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        // Escape returns to the very death screen instance that opened the replay.
        assertSame(deathScreen, client.field_1755);
    }

    @Test
    void replayScreenDrawsHeaderVitalsCalloutTimelineControlsAndEndCard() {
        // openReplay(20) gives 26 frames with the death on frame 20. Each arrow press moves 0.25 s
        // (5 frames), so four presses stop on frame 20, where health reads 0 and the hit's callout
        // shows. Both the 1.0 s playhead and the 1.3 s total print as 0:01.
        ReplayPlayer replay = openReplay(20);
        for (int i = 0; i < 4; i++) client.keyPress(GLFW.GLFW_KEY_RIGHT);
        List<String> drawn = render();
        assertTrue(drawn.containsAll(List.of("» DEATH REPLAY «", "Player was slain by Zombie", "HEALTH",
                "0 / 20", "-20 HP   Zombie", "0:01 / 0:01", "1x")), drawn.toString());
        assertTrue(drawn.get(drawn.size() - 1).startsWith("Space  play/pause"), drawn.toString());
        assertFalse(drawn.contains("☠ YOU DIED"));

        // step clamps to the last frame, which is where the end card appears.
        replay.step(100);
        drawn = render();
        assertTrue(drawn.containsAll(List.of("☠ YOU DIED", "press R to watch again")), drawn.toString());
    }

    @Test
    void controlsDriveThePlayback() {
        ReplayPlayer replay = openReplay(60);
        // The replay opens playing, so Space pauses it. R rewinds to 0 and plays.
        client.keyPress(GLFW.GLFW_KEY_SPACE);
        assertFalse(replay.isPlaying());
        client.keyPress(GLFW.GLFW_KEY_R);
        assertTrue(replay.isPlaying());
        assertEquals(0.0, replay.currentSeconds());
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        client.keyPress(GLFW.GLFW_KEY_LEFT);
        // Right, right, left is a net of one 0.25 s step.
        assertEquals(0.25, replay.currentSeconds());

        // The forward and back buttons move 0.5 s, twice an arrow key.
        client.click(buttonX(3), BUTTON_Y);
        assertEquals(0.75, replay.currentSeconds());
        client.click(buttonX(1), BUTTON_Y);
        assertEquals(0.25, replay.currentSeconds());
        client.click(buttonX(2), BUTTON_Y);
        assertTrue(replay.isPlaying());
        client.click(buttonX(4), BUTTON_Y);
        assertEquals(2.0, replay.speed());
        client.click(buttonX(0), BUTTON_Y);
        assertEquals(0.0, replay.currentSeconds());

        // Pressing on the track pauses. TRACK_X is 153 and TRACK_W is 546, so dragging to x 426
        // gives (426 - 153) / 546 = 0.5. Only x counts, even 30 px below the track.
        client.mousePress(TRACK_X, TRACK_Y, 0);
        assertFalse(replay.isPlaying());
        client.mouseDrag(TRACK_X + TRACK_W / 2.0, TRACK_Y + 30, 0);
        assertEquals(0.5, replay.progress(), 1e-9);
        client.mouseRelease(TRACK_X + TRACK_W / 2.0, TRACK_Y + 30, 0);
        // After release, drags no longer seek.
        client.mouseDrag(TRACK_X, TRACK_Y, 0);
        assertEquals(0.5, replay.progress(), 1e-9);
        // A resize keeps the same session player and playhead. The size is restored because
        // buttonX and the TRACK constants assume 854 by 480.
        client.resize(1280, 720);
        assertSame(replay, ReplaySession.player());
        assertEquals(0.5, replay.progress(), 1e-9);
        client.resize(854, 480);

        client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(class_418.class, client.field_1755);
        assertFalse(ReplaySession.isActive());
    }

    @Test
    void cameraFollowsPlayheadDuringReplay() {
        player.yaw = 10;
        ReplayPlayer replay = openReplay(20);
        // Space pauses and R rewinds; with no tick in between, the right arrow then leaves the
        // playhead paused on frame 5.
        client.keyPress(GLFW.GLFW_KEY_SPACE);
        client.keyPress(GLFW.GLFW_KEY_R);
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        ReplayFrame frame = replay.data().frames.get(5);
        client.render();
        class_243 camera = client.camera().getPos();
        assertEquals(frame.camX, camera.field_1352, 1e-9);
        assertEquals(frame.camY, camera.field_1351, 1e-9);
        assertEquals(frame.yaw, client.camera().getYaw());

        // Once the replay closes, the camera follows the live player again, including a yaw set
        // after recording.
        player.yaw = 90;
        client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        client.render();
        assertEquals(player.x, client.camera().getPos().field_1352, 1e-9);
        assertEquals(90f, client.camera().getYaw());
    }

    @Test
    void playbackEngineAnswersFromTheRecording() {
        class_1308 zombie = mob("Zombie", 2);
        tick(10);
        // The hit lands on frame 10, so health reads 16 from there on. The zombie then moves, so
        // frames 0 to 9 have it at x 2 and frames 10 to 19 at x 4.
        hurt(new class_5321("mob_attack"), zombie, 4.0f);
        zombie.x = 4;
        tick(10);
        ReplayPlayer replay = new ReplayPlayer(freeze());
        // 20 frames give 20 / 20 = 1.0 s total, while progress divides the frame index by the last
        // index, 19.
        assertEquals(1.0, replay.totalSeconds());
        // 0.5 s at 1x is 10 frames, putting the playhead on frame 10, the hit's own frame. That is
        // why a window of 0 finds it.
        replay.advance(0.5);
        assertEquals(10.0 / 19, replay.progress(), 1e-9);
        assertEquals(0.5, replay.currentSeconds(), 1e-9);
        assertEquals(16f, replay.currentHealth());
        assertEquals("Zombie", replay.eventNear(0).label);
        // From frame 9, the hit on frame 10 lies ahead, and eventNear only looks back.
        replay.step(-1);
        assertNull(replay.eventNear(0));
        // Half of 19 frames is 9.5. The camera lies midway between frame 9 (x 2.5) and frame 10 (x
        // 2.75), and the zombie midway between 2 and 4.
        replay.seekFraction(0.5);
        assertEquals(9.5 * 0.25 + 0.25, replay.cameraPos().field_1352, 1e-9);
        assertEquals(3.0, replay.currentEntities().get(0).x, 1e-9);
    }
}
