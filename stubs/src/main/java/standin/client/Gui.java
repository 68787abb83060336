/* Stand-in for the game's in-game overlay: only its chat, which can be cleared. */
package standin.client;

import java.util.ArrayList;
import java.util.List;

public final class Gui {
    /** The chat lines shown. */
    public static final class Chat {
        public final List<String> lines = new ArrayList<>();

        public void method_1808(boolean history) {
            // The flag is ignored, unlike the game, which also clears the sent-message history
            // when it is true.
            lines.clear();
        }
    }

    private final Chat chat = new Chat();

    public Chat method_1743() {
        return chat;
    }
}
