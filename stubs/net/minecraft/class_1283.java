// Stand-in for the game's damage tracker (class_1283): words the death message from the recent
// damage source.
package net.minecraft;

public class class_1283 {
    private final class_1309 entity;

    public class_1283(class_1309 entity) {
        this.entity = entity;
    }

    public class_2561 method_5548() {
        String name = entity.method_5477().getString();
        class_1282 source = entity.method_6081();
        if (source == null) return class_2561.method_43470(name + " died");
        class_1297 attacker = source.method_5529();
        return class_2561.method_43470(attacker != null
                ? name + " was slain by " + attacker.method_5477().getString()
                : name + " died of " + source.method_48792().comp_1242());
    }
}
