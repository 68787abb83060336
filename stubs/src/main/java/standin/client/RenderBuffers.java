/* Stand-in for the game's render buffers: the buffer source batches end in. */
package standin.client;

import net.minecraft.class_4597;

public final class RenderBuffers {
    private final class_4597.class_4598 source = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() {
        return source;
    }
}
