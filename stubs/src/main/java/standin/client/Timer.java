/* Stand-in for the game's frame timer: how far the frame is between two ticks. */
package standin.client;

public final class Timer {
    float partialTick;

    public float method_60637(boolean ignoreFrozen) {
        // This ignores the flag that the game's timer heeds while ticks are frozen.
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
