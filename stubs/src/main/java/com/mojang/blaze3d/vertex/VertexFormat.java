/* Stand-in for blaze3d's vertex format: its elements by name. */
package com.mojang.blaze3d.vertex;

import java.util.Map;

public record VertexFormat(Map<VertexFormatElement, String> names) {
    public String getElementName(VertexFormatElement element) {
        return names.get(element);
    }
}
