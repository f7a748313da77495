// Stand-in for the game's play connection (class_634); only handed to the JOIN event.
package net.minecraft;

public class class_634 {
}
