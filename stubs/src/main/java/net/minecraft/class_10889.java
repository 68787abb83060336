/* Stand-in for the game's block model part: quads by face, and unculled ones under null. */
package net.minecraft;

import java.util.List;
import java.util.Map;

public record class_10889(Map<class_2350, List<class_777>> faces, List<class_777> unculled) {
    public List<class_777> method_68509(class_2350 face) {
        return face == null ? unculled : faces.getOrDefault(face, List.of());
    }
}
