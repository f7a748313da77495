// Stand-in for the game's screen element (class_364): it takes a click and draws itself.
package net.minecraft;

public interface class_364 {
    boolean method_25402(class_11909 click, boolean doubled);

    void method_25394(class_332 ctx, int mouseX, int mouseY, float delta);
}
