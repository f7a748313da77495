package com.ralneno.deathreplay.ui;

import net.minecraft.class_332;

/**
 * Static drawing helpers for the replay screen: framed panels and the control icons, all drawn
 * from plain fills.
 */
public final class UiTheme {

    private UiTheme() {}

    /** A filled box with a 1 px frame. */
    public static void panel(class_332 ctx, int x, int y, int w, int h, int fillColor, int borderColor) {
        ctx.method_25294(x, y, x + w, y + h, fillColor);
        border(ctx, x, y, w, h, borderColor);
    }

    /** A 1 px frame just inside the box (x, y, w, h). */
    public static void border(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y + 1, x + 1, y + h - 1, color);
        ctx.method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** A bar on the left and a triangle pointing back at it. */
    public static void restartIcon(class_332 ctx, int cx, int cy, int r, int color) {
        ctx.method_25294(cx - r, cy - r, cx - r + 2, cy + r + 1, color);
        triangle(ctx, cx - r + 2, cy, r + 1, -1, color);
    }

    /** Two triangles pointing back (dir -1) or forward (dir +1). */
    public static void seekIcon(class_332 ctx, int cx, int cy, int r, int color, int dir) {
        triangle(ctx, cx, cy, r, dir, color);
        triangle(ctx, cx + dir * r, cy, r, dir, color);
    }

    /** Two bars. */
    public static void pauseIcon(class_332 ctx, int cx, int cy, int r, int color) {
        ctx.method_25294(cx - r + 1, cy - r, cx - 1, cy + r + 1, color);
        ctx.method_25294(cx + 1, cy - r, cx + r - 1, cy + r + 1, color);
    }

    /** A triangle pointing right. */
    public static void playIcon(class_332 ctx, int cx, int cy, int r, int color) {
        triangle(ctx, cx + r / 2, cy, r + 1, 1, color);
    }

    /** A triangle {@code size} columns wide whose tip at (tipX, cy) points in {@code dir}. */
    private static void triangle(class_332 ctx, int tipX, int cy, int size, int dir, int color) {
        for (int i = 0; i < size; i++) {
            int x = tipX - dir * i;
            ctx.method_25294(x, cy - i, x + 1, cy + i + 1, color);
        }
    }
}
