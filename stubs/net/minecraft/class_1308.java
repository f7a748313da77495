// Stand-in for the game's mob (class_1308), a living entity.
package net.minecraft;

public class class_1308 extends class_1309 {
    public class_1308(class_1299<?> type, float maxHealth) {
        super(type, maxHealth);
    }
}
