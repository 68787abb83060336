/* Stand-in for the game's block sound set; only the break sound is read. */
package net.minecraft;

public record SoundType(SoundEvent method_10595) {
    public static final SoundType STONE = new SoundType(SoundEvent.of("block.stone.break"));
    public static final SoundType CROP = new SoundType(SoundEvent.of("block.crop.break"));
    public static final SoundType WOOD = new SoundType(SoundEvent.of("block.wood.break"));
    public static final SoundType GRASS = new SoundType(SoundEvent.of("block.grass.break"));
}
