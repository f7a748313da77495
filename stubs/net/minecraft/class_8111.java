// Stand-in for the game's damage type keys (class_8111) that the mod checks.
package net.minecraft;

/**
 * Bare ids; the game's keys also carry registry and namespace.
 */
public interface class_8111 {
    class_5321 field_42345 = new class_5321("fall");
    class_5321 field_42331 = new class_5321("explosion");
    class_5321 field_42332 = new class_5321("player_explosion");
    class_5321 field_42338 = new class_5321("lava");
    class_5321 field_42335 = new class_5321("in_fire");
    class_5321 field_42337 = new class_5321("on_fire");
    class_5321 field_42342 = new class_5321("drown");
    class_5321 field_42347 = new class_5321("out_of_world");
    class_5321 field_42343 = new class_5321("starve");
    class_5321 field_42349 = new class_5321("magic");
    class_5321 field_42329 = new class_5321("indirect_magic");
}
