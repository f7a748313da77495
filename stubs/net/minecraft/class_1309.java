// Stand-in for the game's living entity (class_1309): health, head yaw, the baby flag and the damage
// it last took.
package net.minecraft;

public class class_1309 extends class_1297 {
    private final class_1283 damageTracker = new class_1283(this);
    private final float maxHealth;
    private float health;
    private class_1282 recentDamageSource;
    public float headYaw;
    public boolean baby;

    public class_1309(class_1299<?> type, float maxHealth) {
        super(type);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float method_6032() { return health; }

    public float method_6063() { return maxHealth; }

    public float method_5791() { return headYaw; }

    public boolean method_6109() { return baby; }

    public class_1282 method_6081() { return recentDamageSource; }

    public class_1283 method_6066() { return damageTracker; }

    /** Takes damage: health drops, not below 0, and the source becomes the recent one. */
    public void damage(class_1282 source, float amount) {
        recentDamageSource = source;
        health = Math.max(0.0f, health - amount);
    }

    /** Sets health, up to the maximum, as healing and respawning do. */
    public void setHealth(float health) {
        this.health = Math.min(health, maxHealth);
    }
}
