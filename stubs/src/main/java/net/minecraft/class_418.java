/* Stand-in for the game's death screen: shown while the player is dead, until it respawns. */
package net.minecraft;

import standin.client.Canvas;
import standin.client.Screen;

public class class_418 extends Screen {
    @Override
    public void render(Canvas g, float delta) {
        g.text("You Died!", width / 2f - 27, height / 3f, 0xFFFFFFFF);
    }
}
