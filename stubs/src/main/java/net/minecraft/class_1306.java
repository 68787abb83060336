/* Stand-in for the game's arm side. */
package net.minecraft;

public enum class_1306 {
    LEFT,
    field_6183;

    public class_1306 method_5928() {
        return this == LEFT ? field_6183 : LEFT;
    }
}
