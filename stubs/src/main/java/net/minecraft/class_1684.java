/* Stand-in for the game's thrown ender pearl; only its identity is observed. */
package net.minecraft;

public class class_1684 extends class_1297 {
    public class_1684(class_1937 level) {
        super(level);
    }
}
