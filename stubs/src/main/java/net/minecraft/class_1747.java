/* Stand-in for the game's item that places a block. */
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1747 extends class_1792 {
    private static final Map<class_2248, class_1792> BY_BLOCK = new ConcurrentHashMap<>();
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 properties) {
        super(properties);
        this.block = block;
        // This stub maps the block to its item when the item is built and keeps the first one; the
        // game fills this map when the item is registered.
        BY_BLOCK.putIfAbsent(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }

    static class_1792 forBlock(class_2248 block) {
        return BY_BLOCK.get(block);
    }
}
