/* Stand-in for the game's type of hanging berry vines, with their "berries" property. */
package net.minecraft;

public interface class_5803 {
    BooleanProperty field_28688 = new BooleanProperty("berries");
}
