/* Stand-in for the game's effect helpers: whether an entity mines faster, and by how much. */
package net.minecraft;

public final class class_1292 {
    private class_1292() {}

    /**
     * Haste only; the game also counts conduit power.
     */
    public static boolean method_5576(class_1309 entity) {
        return entity.method_6059(class_1294.HASTE);
    }

    public static int method_5575(class_1309 entity) {
        return entity.method_6059(class_1294.HASTE) ? entity.method_6112(class_1294.HASTE).method_5578() : 0;
    }
}
