// Stand-in for the game's client (class_310): it holds the player, the world, the screen and the
// camera, and runs ticks, render frames and input as the game does, with Fabric API's events.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    private final class_4184 camera = new class_4184();
    private boolean deathScreenShown;
    private double mouseX, mouseY;
    private int width = 854, height = 480;

    public static class_310 method_1551() { return INSTANCE; }

    /** Removes the current screen, then opens the new one at the window's GUI size; null closes. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** The window takes a new GUI size: the open screen is laid out anew without being removed. */
    public void resize(int w, int h) {
        width = w;
        height = h;
        if (field_1755 != null) field_1755.init(this, w, h);
    }

    public void joinWorld(class_638 world, class_746 player) {
        field_1687 = world;
        field_1724 = world.addEntity(player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(), new PacketSender() {}, this);
    }

    /** Shows the death screen once when the player's health has just reached 0, then ends the tick. */
    public void tick() {
        if (field_1724 != null) {
            boolean dead = field_1724.method_6032() <= 0.0f;
            if (dead && !deathScreenShown) method_1507(new class_418(field_1724.method_6066().method_5548()));
            deathScreenShown = dead;
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the camera follows the player, then the current screen is drawn. */
    public class_332 render() {
        if (field_1724 != null) camera.method_19321(field_1687, field_1724, false, false, 1.0f);
        class_332 ctx = new class_332(width, height);
        if (field_1755 != null) field_1755.method_25394(ctx, (int) mouseX, (int) mouseY, 1.0f);
        return ctx;
    }

    public class_4184 camera() { return camera; }

    public void mousePress(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        if (field_1755 != null) field_1755.method_25402(new class_11909(x, y, button), false);
    }

    public void mouseDrag(double x, double y, int button) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (field_1755 != null) field_1755.method_25403(new class_11909(x, y, button), dx, dy);
    }

    public void mouseRelease(double x, double y, int button) {
        if (field_1755 != null) field_1755.method_25406(new class_11909(x, y, button));
    }

    /** A press and release of the left button at one spot. */
    public void click(double x, double y) {
        mousePress(x, y, 0);
        mouseRelease(x, y, 0);
    }

    public void keyPress(int key) {
        if (field_1755 != null) field_1755.method_25404(new class_11908(key));
    }
}
