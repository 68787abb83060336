/* Stand-in for the game's open container menu; resending its contents to the client is counted. */
package net.minecraft;

public class ContainerMenu {
    private int resent;

    public void method_34252() {
        resent++;
    }

    public int resent() {
        return resent;
    }
}
