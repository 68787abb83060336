/* Stand-in for the game's armor stand: an entity with a facing, and the invisible and marker flags a summon gives it. */
package net.minecraft;

public class class_1531 extends class_1297 {
    public boolean invisible;
    public boolean marker;

    public class_1531(class_1937 level) {
        super(level);
    }

    @Override
    public String toString() {
        return "armor stand at " + String.format("%.1f %.1f %.1f", x, y, z) + (marker ? ", marker" : "") + (invisible ? ", invisible" : "");
    }
}
