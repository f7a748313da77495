// Stand-in for the game's key press (class_11908): the GLFW key code.
package net.minecraft;

public record class_11908(int comp_4795) {}
