/* Stand-in for the game's buffer source: batches are ended (counted) when asked. */
package net.minecraft;

public interface class_4597 {
    class class_4598 implements class_4597 {
        public int batchesEnded;

        public void method_22993() {
            batchesEnded++;
        }
    }
}
