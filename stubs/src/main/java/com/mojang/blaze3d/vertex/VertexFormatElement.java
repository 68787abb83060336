/* Stand-in for blaze3d's vertex format element. */
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(int id) {
}
