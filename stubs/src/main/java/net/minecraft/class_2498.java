/* Stand-in for the game's block sound set; only the break sound is read. */
package net.minecraft;

public record class_2498(class_3414 method_10595) {
    public static final class_2498 STONE = new class_2498(class_3414.of("block.stone.break"));
    public static final class_2498 CROP = new class_2498(class_3414.of("block.crop.break"));
    public static final class_2498 WOOD = new class_2498(class_3414.of("block.wood.break"));
    public static final class_2498 GRASS = new class_2498(class_3414.of("block.grass.break"));
}
