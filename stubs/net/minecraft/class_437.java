// Stand-in for the game's screen (class_437): size, client, text renderer and child elements.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {
    protected final class_2561 title;
    private final List<class_364> children = new ArrayList<>();
    public int field_22789, field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Lays the screen out anew for the client at the given size. */
    public final void init(class_310 client, int width, int height) {
        children.clear();
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        method_25426();
    }

    protected void method_25426() {}

    public boolean method_25421() { return true; }

    /**
     * A flat fill; the game blurs and darkens here.
     */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0x66000000);
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (class_364 child : children) child.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** Hands the click to the first child under the cursor. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.method_25402(click, doubled)) return true;
        }
        return false;
    }

    /**
     * The game forwards drags and releases; these stop here.
     */
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) { return false; }

    public boolean method_25406(class_11909 click) { return false; }

    /**
     * Escape always closes; the game first checks shouldCloseOnEsc, and also moves focus with Tab.
     */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() != GLFW.GLFW_KEY_ESCAPE) return false;
        method_25419();
        return true;
    }

    public void method_25419() { field_22787.method_1507(null); }

    public void method_25432() {}

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public List<class_364> children() { return children; }
}
