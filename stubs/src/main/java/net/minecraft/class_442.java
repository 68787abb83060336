/* Stand-in for the game's title screen: shown when the client starts, before a world is entered. */
package net.minecraft;

import standin.client.Canvas;
import standin.client.Screen;

public class class_442 extends Screen {
    @Override
    public void render(Canvas g, float delta) {
        g.text("Singleplayer", width / 2f - 36, height / 2f, 0xFFFFFFFF);
    }
}
