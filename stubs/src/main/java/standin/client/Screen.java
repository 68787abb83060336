/* Stand-in for the game's screen base: a size, a frame drawn on the GUI stand-in, and the mouse events the host sends. */
package standin.client;

public abstract class Screen {
    public int width = 427;
    public int height = 240;

    /** Called by the host when the screen opens or the window changes size. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract void render(Canvas g, float delta);

    public void mouseMoved(double x, double y) {
    }

    public void mouseClicked(double x, double y, int button) {
    }

    public void mouseScrolled(double x, double y, double amount) {
    }
}
