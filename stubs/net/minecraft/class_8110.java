// Stand-in for the game's damage type (class_8110): its message id.
package net.minecraft;

public record class_8110(String comp_1242) {}
