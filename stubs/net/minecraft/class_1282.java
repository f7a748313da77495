// Stand-in for the game's damage source (class_1282): a damage type key, its type and the attacker.
package net.minecraft;

public class class_1282 {
    private final class_5321 key;
    private final class_8110 type;
    private final class_1297 attacker;

    /** The type's message id is the key's id; attacker may be null. */
    public class_1282(class_5321 key, class_1297 attacker) {
        this.key = key;
        this.type = new class_8110(key.id());
        this.attacker = attacker;
    }

    public boolean method_49708(class_5321 key) { return this.key.equals(key); }

    public class_1297 method_5529() { return attacker; }

    public class_8110 method_48792() { return type; }
}
