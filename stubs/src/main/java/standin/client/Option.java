/* Stand-in for one of the game's option values. */
package standin.client;

public final class Option<T> {
    private T value;

    public Option(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }

    public void set(T value) {
        // This skips the validation and change callback that the game's option runs.
        this.value = value;
    }
}
