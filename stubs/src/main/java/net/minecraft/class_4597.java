/* Stand-in for the game's buffer source: ending a batch does nothing, as nothing is held. */
package net.minecraft;

public interface class_4597 {
    class class_4598 implements class_4597 {
        /**
         * The game's buffer source draws every pending layer here.
         */
        public void method_22993() {
        }
    }
}
