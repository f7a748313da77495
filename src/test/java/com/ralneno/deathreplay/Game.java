package com.ralneno.deathreplay;

import com.ralneno.deathreplay.playback.ReplayPlayer;
import com.ralneno.deathreplay.playback.ReplaySession;
import com.ralneno.deathreplay.recording.ReplayData;
import com.ralneno.deathreplay.recording.ReplayRecorder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;

import standin.loader.Loader;

/**
 * Plays the game's part for the tests: the mod is loaded once through fabric.mod.json, as the loader
 * does, and each test starts in a fresh world with no recording.
 */
final class Game {
    static final class_310 client = class_310.method_1551();
    /** What the mod logged while it started. */
    static final String startLog;
    static class_638 world;
    static class_746 player;

    static {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Loader.initClient();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setErr(err);
        }
        startLog = log.toString(StandardCharsets.UTF_8);
    }

    private Game() {}

    /** Closes any screen and joins a new world; the freeze in between leaves an empty latest replay. */
    static void fresh() {
        client.method_1507(null);
        client.joinWorld(new class_638(), new class_746());
        ReplayRecorder.freeze(client);
        world = new class_638();
        player = new class_746();
        client.joinWorld(world, player);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.x += 0.25;
            client.tick();
        }
    }

    static void hurt(class_5321 key, class_1297 attacker, float amount) {
        player.damage(new class_1282(key, attacker), amount);
    }

    static class_1308 mob(String name, double x) {
        class_1308 mob = world.addEntity(new class_1308(new class_1299<>(name, 1.7f), 20.0f));
        mob.x = x;
        return mob;
    }

    /** Freezes the ring as the button does and returns the replay it makes. */
    static ReplayData freeze() {
        ReplayRecorder.freeze(client);
        return ReplayRecorder.getLatest();
    }

    static List<class_364> buttons() { return client.field_1755.children(); }

    static void press(class_4185 button) { client.click(button.x + 1, button.y + 1); }

    /**
     * Lives for the given ticks, is slain by a zombie, lies dead for 6 ticks and opens the replay
     * from the death screen: the death lands on frame {@code ticks}, the last frame is ticks + 5.
     */
    static ReplayPlayer openReplay(int ticks) {
        class_1308 zombie = mob("Zombie", 3);
        tick(ticks);
        hurt(new class_5321("mob_attack"), zombie, 20.0f);
        tick(6);
        press((class_4185) buttons().get(1));
        return ReplaySession.player();
    }

    /** Centre of control button i under the timeline (restart, back, play, forward, speed). */
    static int buttonX(int i) { return 854 / 2 - 61 + i * 26 + 9; }

    static final int BUTTON_Y = 480 - 26 + 9;
    static final int TRACK_X = (int) (854 * 0.18), TRACK_W = (int) (854 * 0.64), TRACK_Y = 480 - 44 + 3;

    static List<String> render() { return client.render().strings(); }
}
