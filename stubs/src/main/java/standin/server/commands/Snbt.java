/*
 * Stand-in for the game's NBT text as the summon and data commands take it: {key:value,...}, [a,b], "text" or
 * 'text', bare words, numbers with a type suffix (b, s, l, f, d; a dot makes a double). Also what those
 * commands do with it: set the entity data the stand-in entities keep; other keys are left alone.
 */
package standin.server.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.BlockDisplay;
import net.minecraft.class_1297;
import net.minecraft.class_1531;

final class Snbt {
    private final String text;
    private int at;

    private Snbt(String text) {
        this.text = text;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> compound(String text) throws CommandSyntaxException {
        Snbt p = new Snbt(text);
        Object v = p.value();
        p.skip();
        if (!(v instanceof Map) || p.at != text.length()) throw p.error("Expected a compound");
        return (Map<String, Object>) v;
    }

    private Object value() throws CommandSyntaxException {
        if (eat('{')) {
            Map<String, Object> map = new LinkedHashMap<>();
            if (eat('}')) return map;
            do {
                String key = string();
                expect(':');
                map.put(key, value());
            } while (eat(','));
            expect('}');
            return map;
        }
        // Typed arrays such as [I;1,2] fail here, since the semicolon ends the bare word; the game
        // reads them as int, byte or long arrays.
        if (eat('[')) {
            List<Object> list = new ArrayList<>();
            if (eat(']')) return list;
            do list.add(value()); while (eat(','));
            expect(']');
            return list;
        }
        skip();
        boolean quoted = at < text.length() && (text.charAt(at) == '"' || text.charAt(at) == '\'');
        String s = string();
        return quoted ? s : bare(s);
    }

    /** A quoted string (backslash escapes the next character) or a bare word. */
    private String string() throws CommandSyntaxException {
        skip();
        if (at < text.length() && (text.charAt(at) == '"' || text.charAt(at) == '\'')) {
            char quote = text.charAt(at++);
            StringBuilder sb = new StringBuilder();
            while (at < text.length() && text.charAt(at) != quote) {
                if (text.charAt(at) == '\\') at++;
                if (at < text.length()) sb.append(text.charAt(at++));
            }
            if (at++ >= text.length()) throw error("Unclosed quoted string");
            return sb.toString();
        }
        // Character.isLetterOrDigit also lets non-ASCII letters into a bare word; the game's
        // reader allows only ASCII letters, digits and _-.+ there.
        int start = at;
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0)) at++;
        if (at == start) throw error("Expected a value");
        return text.substring(start, at);
    }

    private static Object bare(String w) {
        if (w.equals("true") || w.equals("false")) return (byte) (w.equals("true") ? 1 : 0);
        String body = w.substring(0, w.length() - 1);
        try {
            return switch (Character.toLowerCase(w.charAt(w.length() - 1))) {
                case 'b' -> Byte.parseByte(body);
                case 's' -> Short.parseShort(body);
                case 'l' -> Long.parseLong(body);
                case 'f' -> Float.parseFloat(body);
                case 'd' -> Double.parseDouble(body);
                default -> w.contains(".") ? (Object) Double.parseDouble(w) : (Object) Integer.parseInt(w);
            };
        } catch (NumberFormatException e) {
            return w;
        }
    }

    /**
     * Only spaces are skipped here; the game's reader skips any whitespace, tabs and newlines too.
     */
    private void skip() {
        while (at < text.length() && text.charAt(at) == ' ') at++;
    }

    private boolean eat(char c) {
        skip();
        if (at < text.length() && text.charAt(at) == c) {
            at++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!eat(c)) throw error("Expected '" + c + "'");
    }

    private CommandSyntaxException error(String what) {
        return new CommandSyntaxException(what + " at position " + at + ": " + text);
    }

    /** Sets what the entity keeps of the compound (summon, data merge). */
    static void apply(class_1297 e, Map<String, Object> nbt) throws CommandSyntaxException {
        BlockDisplay display = e instanceof BlockDisplay d ? d : null;
        class_1531 stand = e instanceof class_1531 a ? a : null;
        for (Map.Entry<String, Object> entry : nbt.entrySet()) {
            Object v = entry.getValue();
            switch (entry.getKey()) {
                case "Tags" -> {
                    e.tags.clear();
                    for (Object tag : list(v)) e.tags.add(String.valueOf(tag));
                }
                case "NoGravity" -> e.method_5803(number(v).intValue() != 0);
                case "Rotation" -> {
                    float[] r = floats(v, 2);
                    e.setRot(r[0], r[1]);
                }
                case "Invisible" -> { if (stand != null) stand.invisible = number(v).intValue() != 0; }
                case "Marker" -> { if (stand != null) stand.marker = number(v).intValue() != 0; }
                case "block_state" -> {
                    if (display == null) break;
                    if (!(v instanceof Map<?, ?> state) || !(state.get("Name") instanceof String name))
                        throw new CommandSyntaxException("Expected a compound with a Name for block_state, found " + v);
                    StringBuilder text = new StringBuilder(name);
                    if (state.get("Properties") instanceof Map<?, ?> props && !props.isEmpty()) {
                        StringJoiner each = new StringJoiner(",", "[", "]");
                        props.forEach((k, value) -> each.add(k + "=" + value));
                        text.append(each);
                    }
                    try {
                        display.state = Args.state(text.toString());
                    } catch (IllegalArgumentException bad) {
                        throw new CommandSyntaxException(bad.getMessage());
                    }
                }
                case "transformation" -> { if (display != null) transformation(display, v); }
                case "interpolation_duration" -> { if (display != null) display.interpolationDuration = number(v).intValue(); }
                case "start_interpolation" -> { if (display != null) display.startInterpolation = number(v).intValue(); }
                default -> { }
            }
        }
    }

    private static void transformation(BlockDisplay d, Object v) throws CommandSyntaxException {
        // Only the compound form is taken; the game also accepts a transformation given as a list
        // of 16 floats.
        if (!(v instanceof Map<?, ?> map)) throw new CommandSyntaxException("Expected a compound for transformation");
        if (map.containsKey("translation")) d.translation = floats(map.get("translation"), 3);
        if (map.containsKey("left_rotation")) d.leftRotation = floats(map.get("left_rotation"), 4);
        if (map.containsKey("scale")) d.scale = floats(map.get("scale"), 3);
        if (map.containsKey("right_rotation")) d.rightRotation = floats(map.get("right_rotation"), 4);
    }

    private static List<?> list(Object v) throws CommandSyntaxException {
        if (v instanceof List<?> l) return l;
        throw new CommandSyntaxException("Expected a list, found " + v);
    }

    private static Number number(Object v) throws CommandSyntaxException {
        if (v instanceof Number n) return n;
        throw new CommandSyntaxException("Expected a number, found " + v);
    }

    private static float[] floats(Object v, int size) throws CommandSyntaxException {
        List<?> l = list(v);
        if (l.size() != size) throw new CommandSyntaxException("Expected " + size + " numbers, found " + l);
        float[] out = new float[size];
        for (int i = 0; i < size; i++) out[i] = number(l.get(i)).floatValue();
        return out;
    }
}
