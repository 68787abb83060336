/* Stand-in for the game's main render target: the window's size. */
package standin.client;

public record RenderTarget(int width, int height) {
}
