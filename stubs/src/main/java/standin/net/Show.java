/* Stand-in host helper: readable text of payloads (records, arrays) and chat components. */
package standin.net;

import java.lang.reflect.RecordComponent;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.class_2561;

public final class Show {
    private Show() {}

    public static String of(Object value) {
        if (value == null) return "null";
        if (value instanceof int[] a) return Arrays.toString(a);
        if (value instanceof Object[] a) return Arrays.stream(a).map(Show::of).collect(Collectors.joining(", ", "[", "]"));
        if (value instanceof java.util.Collection<?> c) return c.stream().map(Show::of).collect(Collectors.joining(", ", "[", "]"));
        if (value instanceof class_2561 c) return text(c);
        if (value instanceof net.minecraft.class_1269 r) return result(r);
        if (value.getClass().isRecord()) {
            StringBuilder sb = new StringBuilder(value.getClass().getSimpleName()).append('{');
            boolean first = true;
            for (RecordComponent rc : value.getClass().getRecordComponents()) {
                if (!first) sb.append(", ");
                first = false;
                try {
                    rc.getAccessor().setAccessible(true);
                    sb.append(rc.getName()).append('=').append(of(rc.getAccessor().invoke(value)));
                } catch (ReflectiveOperationException e) {
                    sb.append(rc.getName()).append("=?");
                }
            }
            return sb.append('}').toString();
        }
        return value.toString();
    }

    /** An interaction result by what it means. */
    public static String result(net.minecraft.class_1269 r) {
        if (r == net.minecraft.class_1269.field_5811) return "pass";
        if (r == net.minecraft.class_1269.field_5814) return "fail";
        if (r instanceof net.minecraft.class_1269.class_9860 s) {
            return "success (swing: " + switch (s.comp_2909()) {
                case NONE -> "none";
                case CLIENT -> "client";
                case field_52428 -> "server";
            } + ")";
        }
        return r.toString();
    }

    /** The text as a player would read it: translation keys looked up in the language files. */
    public static String text(class_2561 message) {
        if (message.key() == null) return message.getString();
        String pattern = Lang.get(message.key());
        if (pattern == null) pattern = message.fallback() != null ? message.fallback() : message.key();
        Object[] args = Arrays.stream(message.args()).map(a -> a instanceof class_2561 c ? text(c) : a).toArray();
        return String.format(pattern, args);
    }
}
