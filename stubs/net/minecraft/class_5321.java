// Stand-in for the game's registry key (class_5321), here only for damage types.
package net.minecraft;

public record class_5321(String id) {}
