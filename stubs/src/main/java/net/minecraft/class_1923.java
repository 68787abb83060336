/* Stand-in for the game's chunk position (16 x 16 columns). */
package net.minecraft;

public record class_1923(int x, int z) {
    public class_1923(class_2338 pos) {
        this(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }
}
