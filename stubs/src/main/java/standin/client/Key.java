/* Stand-in for the game's key binding: a name and whether it is held down. */
package standin.client;

public final class Key {
    private final String name;
    private boolean down;

    public Key(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    public void method_23481(boolean down) {
        this.down = down;
    }
}
