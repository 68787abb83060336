/* Stand-in for ProfetSettings' text layout helper, written from how this mod calls it. */
package io.github.evmefen.profetsettings;

import java.util.ArrayList;
import java.util.List;

public final class Rows {
    private Rows() {}

    /** Word-wraps the text to the width; past maxLines the last kept line ends in "...". */
    public static List<String> wrap(Gfx g, String text, int width, int maxLines) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String next = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && g.vanillaWidth(next) > width) {
                lines.add(line);
                next = word;
            }
            line = next;
        }
        lines.add(line);
        if (lines.size() > maxLines) {
            lines.subList(maxLines, lines.size()).clear();
            lines.set(maxLines - 1, lines.get(maxLines - 1) + "...");
        }
        return lines;
    }
}
