/*
 * Stand-in for the game's client: the level and player it shows, its options, the integrated server it runs
 * in singleplayer, and the frame and tick loop.
 */
package net.minecraft;

import standin.client.ClientOptions;
import standin.client.Profile;
import standin.client.Skins;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public final ClientOptions field_1690 = new ClientOptions();
    private class_1132 server;
    private final Skins skins = new Skins();
    private final Profile profile;

    public class_310(Profile profile) {
        this.profile = profile;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1132 method_1576() {
        return server;
    }

    public void setServer(class_1132 server) {
        this.server = server;
    }

    public Skins method_1582() {
        return skins;
    }

    public Profile method_53462() {
        return profile;
    }
}
