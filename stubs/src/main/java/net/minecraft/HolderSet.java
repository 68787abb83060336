/* Stand-in for the game's set of registry entries, here always named by a tag. */
package net.minecraft;

import java.util.Optional;

public record HolderSet<T>(class_6862<T> tag) {
    public Optional<class_6862<T>> method_45925() {
        return Optional.ofNullable(tag);
    }
}
