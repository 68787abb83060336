/* Stand-in for the game's image in memory: a size and RGBA pixels (blank where nothing was rasterised), written as PNG. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public final class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    public class_1011(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    /** The pixel as ARGB. */
    public int method_61940(int x, int y) {
        return image.getRGB(x, y);
    }

    public void method_4314(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    /**
     * Frees nothing; the game's image releases its native memory here.
     */
    @Override
    public void close() {
    }
}
