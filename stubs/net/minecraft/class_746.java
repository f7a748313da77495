// Stand-in for the game's local player (class_746), a living entity with 20 health.
package net.minecraft;

public class class_746 extends class_1309 {
    public class_746() {
        super(new class_1299<>("Player", 1.62f), 20.0f);
    }
}
