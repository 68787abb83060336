/*
 * Stand-in argument types of the vanilla command stand-ins: decimal numbers, block states, items and entity
 * selectors (@s, @a, @e[type=ID,tag=T,limit=N], a player's name). The block-state and item parsers, and the
 * positions of a box, are also what the host's session uses.
 */
package standin.server.commands;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class Args {
    private Args() {}

    /** A decimal number. */
    public static ArgumentType<Double> number() {
        return input -> word(input, w -> {
            try {
                return Double.parseDouble(w);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Invalid number '" + w + "'");
            }
        });
    }

    public static ArgumentType<class_2680> blockState() {
        return input -> word(input, Args::state);
    }

    public static ArgumentType<class_1792> item() {
        return input -> word(input, Args::item);
    }

    public static ArgumentType<Selector> entities() {
        return input -> word(input, Selector::parse);
    }

    /** Parses the next word; a parser's IllegalArgumentException is the command's syntax error. */
    private static <T> ArgumentType.Parsed<T> word(String input, Function<String, T> parser) throws CommandSyntaxException {
        String w = ArgumentType.word(input);
        try {
            return new ArgumentType.Parsed<>(parser.apply(w), w.length());
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException(e.getMessage());
        }
    }

    /** Parses "ns:block[prop=value,...]". */
    public static class_2680 state(String text) {
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        class_2248 block = class_7923.field_41175.get(class_2960.parse(id));
        if (block == null) throw new IllegalArgumentException("no block " + id);
        class_2680 state = block.method_9564();
        if (bracket >= 0) {
            if (!text.endsWith("]")) throw new IllegalArgumentException("unclosed properties in " + text);
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                if (kv.length != 2) throw new IllegalArgumentException("bad property " + pair);
                // A property given twice takes its last value here; the game's block-state parser
                // rejects the repeat as an error.
                state = with(state, kv[0], kv[1]);
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, String name, String value) {
        for (class_2769<?> p : state.method_28501()) {
            if (p.method_11899().equals(name)) return set(state, p, value);
        }
        throw new IllegalArgumentException(state + " has no property " + name);
    }

    private static <T extends Comparable<T>> class_2680 set(class_2680 state, class_2769<T> p, String value) {
        T v = p.parse(value).orElseThrow(() -> new IllegalArgumentException("bad value " + value + " for " + p));
        return state.method_11657(p, v);
    }

    public static class_1792 item(String id) {
        // Only a bare id is read here; the game's item argument also takes components in brackets
        // after it.
        class_1792 item = class_7923.field_41178.get(class_2960.parse(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return item;
    }

    /** Every position of the box between two corners, x outermost. */
    public static List<class_2338> between(class_2338 a, class_2338 b) {
        List<class_2338> out = new ArrayList<>();
        for (int x = Math.min(a.method_10263(), b.method_10263()); x <= Math.max(a.method_10263(), b.method_10263()); x++)
            for (int y = Math.min(a.method_10264(), b.method_10264()); y <= Math.max(a.method_10264(), b.method_10264()); y++)
                for (int z = Math.min(a.method_10260(), b.method_10260()); z <= Math.max(a.method_10260(), b.method_10260()); z++)
                    out.add(new class_2338(x, y, z));
        return out;
    }

    /** Which entities a command acts on: kind is @s, @a, @e or a player's name. */
    public record Selector(String kind, class_1299<?> type, String tag, int limit) {
        static Selector parse(String w) {
            if (!w.startsWith("@")) return new Selector(w, null, null, 1);
            String kind = w.substring(0, Math.min(2, w.length())), options = w.substring(kind.length());
            if (!List.of("@s", "@a", "@e").contains(kind)) throw new IllegalArgumentException("Unknown selector " + kind);
            class_1299<?> type = null;
            String tag = null;
            int limit = Integer.MAX_VALUE;
            if (!options.isEmpty()) {
                if (!options.startsWith("[") || !options.endsWith("]")) throw new IllegalArgumentException("Bad selector " + w);
                for (String option : options.substring(1, options.length() - 1).split(",")) {
                    String[] kv = option.split("=", 2);
                    if (kv.length != 2) throw new IllegalArgumentException("Expected a value for option " + option);
                    switch (kv[0]) {
                        case "type" -> {
                            // A leading ! is not read as negation here, while game selectors take
                            // type=!id to mean any type but that one.
                            type = class_1299.byId(class_2960.parse(kv[1]));
                            if (type == null) throw new IllegalArgumentException("Unknown entity type " + kv[1]);
                        }
                        case "tag" -> tag = kv[1];
                        // A limit of 0 or less is accepted here and ends in the no-entity error;
                        // the game rejects a limit below 1 when parsing.
                        case "limit" -> limit = Integer.parseInt(kv[1]);
                        default -> throw new IllegalArgumentException("Unknown selector option " + kv[0]);
                    }
                }
            }
            return new Selector(kind, type, tag, limit);
        }

        /** The entities (not removed) it picks for the source, from the source's level for @e; none found is an error. */
        public List<class_1297> find(class_2168 source) throws CommandSyntaxException {
            List<class_1297> from = new ArrayList<>();
            switch (kind) {
                // Only a player source is picked here; in the game @s is whatever entity runs the
                // command, a mob too.
                case "@s" -> { if (source.player() != null) from.add(source.player()); }
                case "@a" -> from.addAll(source.server().method_3760().method_14571());
                // Only the source's level is searched; the game's @e without position options
                // looks through every level of the server.
                case "@e" -> from.addAll(source.method_9225().entities());
                default -> {
                    for (class_3222 p : source.server().method_3760().method_14571()) if (p.name().equals(kind)) from.add(p);
                }
            }
            List<class_1297> out = new ArrayList<>();
            for (class_1297 e : from) {
                if (out.size() >= limit || e.method_31481()) continue;
                if ((type == null || type.entityClass().isInstance(e)) && (tag == null || e.tags.contains(tag))) out.add(e);
            }
            if (out.isEmpty()) throw new CommandSyntaxException(kind.startsWith("@") ? "No entity was found" : "No player was found");
            return out;
        }
    }
}
