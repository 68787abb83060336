/* Stand-in for the game's client options: the key bindings and settings the mod reads. */
package standin.client;

import net.minecraft.class_4066;

public final class ClientOptions {
    /** The use (right-click) key. */
    public final Key field_1904 = new Key("key.use");
    /** Whether the in-game overlay is hidden. */
    public boolean field_1842;
    private final Option<class_4066> particles = new Option<>(class_4066.ALL);

    public Option<class_4066> method_42475() {
        return particles;
    }
}
