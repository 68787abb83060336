/* Stand-in for the game's tool component: rules of which blocks the tool mines, how fast, and whether for drops. */
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_9424(List<Rule> comp_2498) {
    public record Rule(HolderSet<class_2248> comp_2501, Optional<Float> speed, Optional<Boolean> comp_2503) {
    }
}
