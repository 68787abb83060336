/* Stand-in for the game's translatable text contents: the key, the fallback text and the arguments. */
package net.minecraft;

public record class_2588(String key, String method_48323, Object[] args) {
}
