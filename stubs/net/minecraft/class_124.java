// Stand-in for the game's text formatting (class_124): the colour the mod uses.
package net.minecraft;

public enum class_124 {
    field_1065(0xFFAA00);

    final int color;

    class_124(int color) {
        this.color = color;
    }
}
