/* Stand-in for the game's game modes. */
package net.minecraft;

public enum class_1934 {
    field_9215("survival"),
    field_9220("creative"),
    field_9216("adventure"),
    field_9219("spectator");

    private final String name;

    class_1934(String name) {
        this.name = name;
    }

    public static class_1934 byName(String name) {
        for (class_1934 m : values()) if (m.name.equals(name)) return m;
        // An unknown name gives null here, while the game's byName falls back to survival.
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
