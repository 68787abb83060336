/* Stand-in for the game's entry of the player list on the client: the player's ping. */
package net.minecraft;

public final class class_640 {
    private final int latency;

    public class_640(int latency) {
        this.latency = latency;
    }

    public int method_2959() {
        return latency;
    }
}
