/*
 * Stand-in for the client's side of block and item use: the use-block event and the block's own use run on the
 * client, and the click is sent to the server either way.
 */
package standin.client;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

public final class ClientGameMode {
    private final class_310 client;

    public ClientGameMode(class_310 client) {
        this.client = client;
    }

    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        class_1269 r = UseBlockCallback.EVENT.invoker().interact(player, client.field_1687, hand, hit);
        if (client.connection != null) client.connection.useItemOn(hand, hit);
        if (r == class_1269.field_5811 && !player.skipsBlockUse()) {
            r = client.field_1687.method_8320(hit.method_17777()).method_55781(client.field_1687, player, hit);
        }
        return r;
    }

    public class_1269 useItem(class_746 player, class_1268 hand) {
        class_1269 r = UseItemCallback.EVENT.invoker().interact(player, client.field_1687, hand);
        if (client.connection != null) client.connection.useItem(hand);
        // The held item's own use never runs on this client, unlike the game, which calls it when
        // the event passes.
        return r;
    }
}
