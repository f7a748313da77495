// The start: loads the mod as Fabric Loader would, then plays the game's and the player's part
// around it: a life that ends in death, the death screen, the replay and its controls. Every value
// it prints is the mod's.
package standin;

import com.ralneno.deathreplay.playback.ReplayPlayer;
import com.ralneno.deathreplay.playback.ReplaySession;
import com.ralneno.deathreplay.recording.DeathEvent;
import com.ralneno.deathreplay.recording.ReplayData;
import com.ralneno.deathreplay.recording.ReplayRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;

import javax.imageio.ImageIO;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_418;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8111;

import org.lwjgl.glfw.GLFW;

import standin.loader.Loader;

public final class Example {

    public static void main(String[] args) throws Exception {
        System.out.println("1. loading the mod from fabric.mod.json");
        Loader.initClient();

        class_310 client = class_310.method_1551();
        class_638 world = new class_638();
        class_746 player = new class_746();
        class_1308 zombie = mob(world, "Zombie", 3, 0);
        mob(world, "Skeleton", 0, 12);
        mob(world, "Creeper", 80, 0);
        world.addEntity(new class_1297(new class_1299<>("Arrow", 0.0f))).x = 2;
        client.joinWorld(world, player);
        System.out.println("2. joined a world: a zombie at 3 blocks, a skeleton at 12, a creeper at 80, an arrow");

        tick(client, player, 300);
        player.damage(new class_1282(new class_5321("mob_attack"), zombie), 6.0f);
        tick(client, player, 60);
        player.damage(new class_1282(class_8111.field_42345, null), 5.0f);
        tick(client, player, 60);
        while (player.method_6032() > 0) {
            player.damage(new class_1282(class_8111.field_42338, null), 4.0f);
            tick(client, player, 10);
        }
        tick(client, player, 30);
        ReplayData replay = ReplayRecorder.getLatest();
        System.out.println("3. died; the replay holds " + replay.frameCount() + " frames ("
                + replay.lengthSeconds() + " s), " + replay.frames.get(0).entities.size()
                + " entities in its first frame, death message \"" + replay.deathMessage.getString() + "\"");
        for (DeathEvent event : replay.events) {
            System.out.println("   " + event.kind + " \"" + event.label + "\" -" + event.amount
                    + " at frame " + event.frameIndex);
        }

        System.out.print("4. death screen (" + client.field_1755.getClass().getSimpleName() + ") buttons:");
        class_4185 replayButton = null;
        for (class_364 child : client.field_1755.children()) {
            class_4185 button = (class_4185) child;
            System.out.print(" [" + button.message.getString() + "]");
            if (button.message.getString().contains("Death Replay")) replayButton = button;
        }
        System.out.println();
        client.click(replayButton.x + 10, replayButton.y + 10);
        System.out.println("   pressed it: screen " + client.field_1755.getClass().getSimpleName()
                + ", replay session active " + ReplaySession.isActive());
        for (int i = 0; i < 4; i++) {
            Thread.sleep(100);
            frame(client);
        }

        System.out.println("5. controls");
        client.keyPress(GLFW.GLFW_KEY_SPACE);
        state("Space");
        client.keyPress(GLFW.GLFW_KEY_RIGHT);
        state("Right");
        client.keyPress(GLFW.GLFW_KEY_LEFT);
        state("Left");
        client.keyPress(GLFW.GLFW_KEY_R);
        state("R");
        // The speed button is the last of the five 18 px controls centred 26 px above the bottom.
        client.click(854 / 2 - 61 + 4 * 26 + 9, 480 - 26 + 9);
        state("speed button");
        // A press on the middle of the timeline, 44 px above the bottom.
        client.click(854 / 2, 480 - 44 + 3);
        state("timeline press");

        File png = new File("target/death-replay.png");
        png.getParentFile().mkdirs();
        ImageIO.write(frame(client).image(), "png", png);
        System.out.println("6. saved " + png);
        client.keyPress(GLFW.GLFW_KEY_ESCAPE);
        System.out.println("   Esc: death screen back " + (client.field_1755 instanceof class_418)
                + ", replay session active " + ReplaySession.isActive());
        class_4185 respawn = (class_4185) client.field_1755.children().get(0);
        client.click(respawn.x + 10, respawn.y + 10);
        tick(client, player, 1);
        Field ring = ReplayRecorder.class.getDeclaredField("FRAMES");
        ring.setAccessible(true);
        System.out.println("   respawned: the ring starts again with " + ((Collection<?>) ring.get(null)).size()
                + " frame (this tick's), the last replay stays with " + ReplayRecorder.getLatest().frameCount() + " frames");
    }

    private static class_1308 mob(class_638 world, String name, double x, double z) {
        class_1308 mob = world.addEntity(new class_1308(new class_1299<>(name, 1.7f), 20.0f));
        mob.x = x;
        mob.z = z;
        return mob;
    }

    /** Ticks the client while the player walks and turns. */
    private static void tick(class_310 client, class_746 player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.x += 0.05;
            player.yaw = (player.yaw + 4.0f) % 360.0f;
            player.pitch = (player.pitch + 1.0f) % 30.0f;
            client.tick();
        }
    }

    private static class_332 frame(class_310 client) {
        class_332 ctx = client.render();
        class_243 pos = client.camera().getPos();
        String time = ctx.strings().stream().filter(s -> s.matches("\\d+:\\d\\d / \\d+:\\d\\d")).findFirst().orElse("-");
        System.out.printf("   frame: camera %.2f %.2f %.2f yaw %.1f pitch %.1f, time %s%n",
                pos.field_1352, pos.field_1351, pos.field_1350, client.camera().getYaw(), client.camera().getPitch(), time);
        return ctx;
    }

    private static void state(String input) {
        ReplayPlayer p = ReplaySession.player();
        System.out.printf("   %s: playing %s, %.2fs of %.2fs, speed %sx%n",
                input, p.isPlaying(), p.currentSeconds(), p.totalSeconds(), p.speed());
    }
}
