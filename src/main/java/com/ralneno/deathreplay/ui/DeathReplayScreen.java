/*
 * Replays the latest recorded death: on init it wraps ReplayRecorder's latest recording in a
 * ReplayPlayer and starts a ReplaySession when there are frames. Each render advances the player
 * by the real time since the previous frame, then draws the header, health bar, damage callout,
 * timeline, buttons, hints and end card from the player's current state. Mouse presses, drags and
 * releases, plus keyboard shortcuts, call player methods to restart, step, toggle, change speed or
 * seek. Drawing and hit-testing share the layout helpers, so the clickable areas match what is
 * drawn. Teardown stops the session and clears the ghost pool.
 */
package com.ralneno.deathreplay.ui;

import com.ralneno.deathreplay.playback.GhostRenderer;
import com.ralneno.deathreplay.playback.ReplayPlayer;
import com.ralneno.deathreplay.playback.ReplaySession;
import com.ralneno.deathreplay.recording.DeathEvent;
import com.ralneno.deathreplay.recording.ReplayData;
import com.ralneno.deathreplay.recording.ReplayRecorder;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Death-replay screen: a translucent overlay with a control panel (scrub timeline with event
 * ticks, play/pause, speed, restart), a health bar and a damage-event callout.
 */
public final class DeathReplayScreen extends class_437 {
    /**
     * Screen that method_25419 shows again when this one is closed.
     */
    private final class_437 parent;
    private ReplayPlayer player;
    /**
     * Time of the previous frame in nanoseconds, reset on init so the first frame's delta leaves
     * out any time before the screen opened.
     */
    private long lastNano;
    /**
     * Set by a left press on the track and cleared by any left release; while it is set, left
     * drags keep seeking.
     */
    private boolean scrubbing = false;

    public DeathReplayScreen(class_437 parent) {
        super(class_2561.method_43470("Death Replay"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // A resize runs this again on the same screen, so the player is made once and playback
        // carries on where it was.
        if (this.player == null) this.player = new ReplayPlayer(ReplayRecorder.getLatest());
        ReplayData data = player.data();
        // The session started here is stopped in method_25432 when the screen is torn down. Without
        // playable data nothing drives the camera, whose sampling needs frames.
        if (data != null && !data.isEmpty()) ReplaySession.start(player);
        this.lastNano = System.nanoTime();
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    /** Dark bars behind the header and the control strip so the HUD stays legible. */
    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The top 28 pixels hold the title and death message; the bottom 64 pixels sit behind the
        // track at h-44, the buttons at h-26 and the hints at h-11.
        int w = this.field_22789, h = this.field_22790;
        ctx.method_25294(0, 0, w, 28, 0x88000000);
        ctx.method_25294(0, h - 64, w, h, 0x88000000);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        long now = System.nanoTime();
        // The step is capped at 0.1 s, so after a 2-second stall playback moves by 0.1 s rather
        // than jumping ahead.
        double dt = Math.min(0.1, (now - this.lastNano) / 1e9);
        this.lastNano = now;

        // The draw helpers below all read player.data() without a null check, so when nothing is
        // ready only the message is drawn and they are skipped.
        boolean ready = player != null && player.data() != null && !player.data().isEmpty();
        if (ready) {
            // Advancing before drawing makes this frame show the updated position.
            player.advance(dt);
        }
        // The overlay is drawn after super, so it sits on top of whatever the base screen renders.
        super.method_25394(ctx, mouseX, mouseY, delta);

        if (!ready) {
            ctx.method_27534(this.field_22793, class_2561.method_43470("No replay available"),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFFFD24A);
            return;
        }

        drawHeader(ctx);
        drawVitals(ctx);
        drawEventCallout(ctx);
        drawTimeline(ctx, mouseX, mouseY);
        drawControls(ctx, mouseX, mouseY);
        drawHints(ctx);
        drawEndCard(ctx);
    }

    // ------------ header ------------

    private void drawHeader(class_332 ctx) {
        ctx.method_27534(this.field_22793, class_2561.method_43470("» DEATH REPLAY «"),
                this.field_22789 / 2, 9, 0xFFFFD24A);
        class_2561 dm = player.data().deathMessage;
        if (dm != null) {
            ctx.method_27534(this.field_22793, dm, this.field_22789 / 2, 19, 0xFFFFFFFF);
        }
    }

    // ------------ vitals (left) ------------

    private void drawVitals(class_332 ctx) {
        int x = 8, y = 32, barW = 90, barH = 6;
        float hp = player.currentHealth();
        // A floor of 1 prevents division by zero; for example, hp 7 and max 20 give frac 0.35.
        float max = Math.max(1f, player.currentMaxHealth());
        float frac = class_3532.method_15363(hp / max, 0f, 1f);

        UiTheme.panel(ctx, x - 2, y - 11, barW + 4, barH + 22, 0xE6101010, 0xFFB8860B);
        ctx.method_51433(this.field_22793, "HEALTH", x, y - 9, 0xFFFFD24A, false);

        ctx.method_25294(x, y, x + barW, y + barH, 0xFF2A2A2A);
        // Following that example, (int)(90 × 0.35) = 31 pixels of fill.
        int fillW = (int) (barW * frac);
        // Above half health the bar is green, above a quarter yellow, otherwise red; 0.35 gives
        // yellow.
        int col = frac > 0.5f ? 0xFF55DD55 : frac > 0.25f ? 0xFFFFCC33 : 0xFFFF5555;
        ctx.method_25294(x, y, x + fillW, y + barH, col);

        ctx.method_51433(this.field_22793, String.format("%.0f / %.0f", hp, max),
                x, y + barH + 2, 0xFFFFFFFF, false);
    }

    // ------------ damage event callout ------------

    private void drawEventCallout(class_332 ctx) {
        // The callout is drawn only while the player returns an event for this window; otherwise
        // nothing is shown.
        DeathEvent ev = player.eventNear(20.0);
        if (ev == null) {
            return;
        }
        // Damage is rounded up, so 3.5 shows as "-4 HP".
        String dmg = "-" + (int) Math.ceil(ev.amount) + " HP";
        String txt = dmg + "   " + ev.label;
        int tw = this.field_22793.method_1727(txt);
        // The 26 extra pixels cover the text's 18-pixel left offset past the colour swatch plus
        // padding on the right.
        int boxW = tw + 26, boxH = 16;
        int x = this.field_22789 / 2 - boxW / 2;
        int y = this.field_22790 / 3;
        UiTheme.panel(ctx, x, y, boxW, boxH, 0xE6101010, 0xFFFFD24A);
        ctx.method_25294(x + 6, y + 5, x + 12, y + 11, ev.kind.color);
        ctx.method_51433(this.field_22793, txt, x + 18, y + 4, 0xFFFFFFFF, true);
    }

    // ------------ scrub timeline ------------

    private int trackX() {
        // The track spans 18% to 82% of the width, so it is centred; a width of 400 gives x 72 and
        // width 256.
        return (int) (this.field_22789 * 0.18);
    }

    private int trackW() {
        return (int) (this.field_22789 * 0.64);
    }

    private int trackY() {
        return this.field_22790 - 44;
    }

    private void drawTimeline(class_332 ctx, int mouseX, int mouseY) {
        int tx = trackX(), tw = trackW(), ty = trackY();
        // track
        ctx.method_25294(tx, ty, tx + tw, ty + 6, 0xFF2A2A2A);
        UiTheme.border(ctx, tx - 1, ty - 1, tw + 2, 8, 0xFFB8860B);
        // played portion
        int pw = (int) (tw * player.progress());
        ctx.method_25294(tx, ty, tx + pw, ty + 6, 0xFFFFD24A);

        // event ticks at their frame positions
        ReplayData d = player.data();
        // Frame indices 0..last map onto 0..tw. For example, with 101 frames an event at frame 50
        // lands at the midpoint; the floor of 1 avoids dividing by zero when there is a single
        // frame.
        int last = Math.max(1, d.frameCount() - 1);
        for (DeathEvent ev : d.events) {
            int ex = tx + (int) (tw * (ev.frameIndex / (double) last));
            ctx.method_25294(ex, ty - 3, ex + 1, ty + 6 + 3, ev.kind.color);
        }
        // playhead
        int kx = tx + pw;
        ctx.method_25294(kx - 2, ty - 3, kx + 3, ty + 6 + 3, 0xFFFFE9A8);

        // time readout centered under the track
        String time = fmt(player.currentSeconds()) + " / " + fmt(player.totalSeconds());
        ctx.method_27534(this.field_22793, class_2561.method_43470(time),
                this.field_22789 / 2, ty + 11, 0xFFFFE9A8);
    }

    private static String fmt(double s) {
        // The value is floored, so 75.9 seconds reads "1:15".
        int total = (int) Math.floor(s);
        int m = total / 60;
        int sec = total % 60;
        return String.format("%d:%02d", m, sec);
    }

    // ------------ controls ------------

    private int controlsY() {
        return this.field_22790 - 26;
    }

    private int controlsStartX() {
        // Five 18-pixel buttons spaced 26 apart span 4 × 26 + 18 = 122 pixels, and half of that is
        // 61, which centres the strip.
        return this.field_22789 / 2 - 61;
    }

    private int btnX(int i) {
        return controlsStartX() + i * 26;
    }

    private void drawControls(class_332 ctx, int mouseX, int mouseY) {
        int y = controlsY();
        for (int i = 0; i < 5; i++) {
            int x = btnX(i);
            // This uses the same inside() test as method_25402, so the highlight matches what a
            // click would hit.
            boolean hover = inside(mouseX, mouseY, x, y, 18, 18);
            int border = hover ? 0xFFFFE9A8 : 0xFFB8860B;
            UiTheme.panel(ctx, x, y, 18, 18, 0xCC1A1A1A, border);
            int cx = x + 9, cy = y + 9;
            int ic = 0xFFFFD24A;
            switch (i) {
                case 0 -> UiTheme.restartIcon(ctx, cx, cy, 5, ic);          // restart
                case 1 -> UiTheme.seekIcon(ctx, cx, cy, 4, ic, -1);         // step back
                case 2 -> { // play / pause
                    if (player.isPlaying()) {
                        UiTheme.pauseIcon(ctx, cx, cy, 5, ic);
                    } else {
                        UiTheme.playIcon(ctx, cx + 1, cy, 5, ic);
                    }
                }
                case 3 -> UiTheme.seekIcon(ctx, cx, cy, 4, ic, 1);          // step forward
                default -> { // speed (text)
                    ctx.method_27534(this.field_22793, class_2561.method_43470(speedLabel()), cx, cy - 4, ic);
                }
            }
        }
    }

    /**
     * Only exact matches get their own label; any other speed value is shown as "1x".
     */
    private String speedLabel() {
        double s = player.speed();
        if (s == 0.25) return ".25x";
        if (s == 0.5) return ".5x";
        if (s == 2.0) return "2x";
        return "1x";
    }

    // ------------ end card ------------

    private void drawEndCard(class_332 ctx) {
        // Progress at 0.999 or above counts as finished, so the card also appears when rounding
        // leaves playback just short of 1.0.
        if (player.progress() < 0.999) {
            return;
        }
        // A translucent red tint covers the whole screen under the end text.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x3CFF0000);
        int cy = this.field_22790 / 3 - 6;
        ctx.method_27534(this.field_22793, class_2561.method_43470("☠ YOU DIED"),
                this.field_22789 / 2, cy, 0xFFFF5555);
        class_2561 dm = player.data().deathMessage;
        if (dm != null) {
            ctx.method_27534(this.field_22793, dm, this.field_22789 / 2, cy + 12, 0xFFFFFFFF);
        }
        ctx.method_27534(this.field_22793, class_2561.method_43470("press R to watch again"),
                this.field_22789 / 2, cy + 26, 0xFFFFD24A);
    }

    private void drawHints(class_332 ctx) {
        ctx.method_27534(this.field_22793,
                class_2561.method_43470("Space  play/pause     R  restart     ←→  step     Esc  back"),
                this.field_22789 / 2, this.field_22790 - 11, 0xFF9A9A9A);
    }

    // ------------ input ------------

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798(), my = click.comp_4799();
        // Only button 0 is handled here. The buttons are tested before the track, and the first
        // hit consumes the click.
        if (click.method_74245() == 0) {
            int y = controlsY();
            if (inside(mx, my, btnX(0), y, 18, 18)) { player.restart(); return true; }
            // Mouse buttons step by 10 and the arrow keys by 5, in whatever unit ReplayPlayer.step
            // uses.
            if (inside(mx, my, btnX(1), y, 18, 18)) { player.step(-10); return true; }
            if (inside(mx, my, btnX(2), y, 18, 18)) { player.togglePlay(); return true; }
            if (inside(mx, my, btnX(3), y, 18, 18)) { player.step(10); return true; }
            if (inside(mx, my, btnX(4), y, 18, 18)) { player.cycleSpeed(); return true; }
            int ty = trackY();
            // The hit box pads the track by 2 pixels on each side and spans ty-4 to ty+10, which
            // is easier to grab than the 6-pixel bar.
            if (inside(mx, my, trackX() - 2, ty - 4, trackW() + 4, 14)) {
                scrubbing = true;
                scrubTo(mx);
                return true;
            }
        }
        // Clicks that miss every control go to the base screen.
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        if (scrubbing && click.method_74245() == 0) {
            scrubTo(click.comp_4798());
            return true;
        }
        return super.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0) {
            // Releasing clears the flag even when no scrub was in progress, so it cannot stay set
            // after the button is let go.
            scrubbing = false;
        }
        return super.method_25406(click);
    }

    private void scrubTo(double mx) {
        // The fraction is measured across the drawn track; with width 400, mx 200 gives (200 - 72)
        // / 256 = 0.5.
        double f = (mx - trackX()) / trackW();
        // Playback is paused first, so the next advance() does not move away from the dragged
        // position.
        player.setPlaying(false);
        player.seekFraction(f);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        switch (input.comp_4795()) {
            case GLFW.GLFW_KEY_SPACE -> { player.togglePlay(); return true; }
            case GLFW.GLFW_KEY_R -> { player.restart(); return true; }
            case GLFW.GLFW_KEY_LEFT -> { player.step(-5); return true; }
            case GLFW.GLFW_KEY_RIGHT -> { player.step(5); return true; }
            // Escape is handled here and goes straight to method_25419, which returns to the
            // parent.
            case GLFW.GLFW_KEY_ESCAPE -> { method_25419(); return true; }
            default -> { return super.method_25404(input); }
        }
    }

    @Override
    public void method_25419() {
        // The field may be null, and then closing does nothing.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25432() {
        // Stops the session started in method_25426 and clears the ghost pool before the base
        // teardown runs.
        ReplaySession.stop();
        GhostRenderer.clearPool();
        super.method_25432();
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The bounds are inclusive, so an 18-pixel button covers x..x+18; the 26-pixel spacing
        // keeps neighbouring buttons from overlapping.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }
}
