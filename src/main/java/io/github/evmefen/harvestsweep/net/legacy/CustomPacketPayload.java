/*
 * Declares a payload contract whose type() returns a record wrapping one class_2960 id.
 */
package io.github.evmefen.harvestsweep.net.legacy;

import net.minecraft.class_2960;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(class_2960 id) {
    }
}
