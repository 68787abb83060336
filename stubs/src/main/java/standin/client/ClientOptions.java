/* Stand-in for the game's client options: the key bindings and settings the mod reads. */
package standin.client;

public final class ClientOptions {
    /** The use (right-click) key. */
    public final Key field_1904 = new Key("key.use");
}
