package com.ralneno.deathreplay.recording;

/**
 * A discrete damage event that caused the local player's health to drop.
 */
public final class DeathEvent {

    /**
     * FIRE and LAVA share a glyph and differ only by color.
     */
    public enum Kind {
        ATTACK("\u2694" /*⚔*/, 0xFFFF5555),
        FALL("\u2193" /*↓*/, 0xFFAAAAAA),
        EXPLOSION("\u2738" /*✸*/, 0xFFFFAA00),
        FIRE("\u2668" /*♨*/, 0xFFFF7733),
        LAVA("\u2668" /*♨*/, 0xFFFF4400),
        DROWN("\u2248" /*≈*/, 0xFF55AAFF),
        MAGIC("\u2756" /*❖*/, 0xFFCC66FF),
        VOID("\u25A0" /*■*/, 0xFF222244),
        STARVE("\u2620" /*☠*/, 0xFF99FF66),
        OTHER("\u2022" /*•*/, 0xFFCCCCCC);

        public final String glyph;
        public final int color;
        Kind(String glyph, int color) { this.glyph = glyph; this.color = color; }
    }

    /**
     * All fields are final; the recorder shifts frameIndex by creating new instances.
     */
    public final Kind kind;
    /** Human-readable attacker/source name, e.g. "Zombie". */
    public final String label;
    public final float amount;
    /** Index into the frame array when the damage was taken. */
    public final int frameIndex;

    /**
     * frameIndex may be set before its frame is appended, naming the slot that frame will occupy.
     */
    public DeathEvent(Kind kind, String label, float amount, int frameIndex) {
        this.kind = kind;
        this.label = label;
        this.amount = amount;
        this.frameIndex = frameIndex;
    }
}
