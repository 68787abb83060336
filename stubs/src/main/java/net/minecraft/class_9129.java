/*
 * Stand-in for the game's packet buffer: a netty byte buffer with the game's variable-length ints and longs
 * (7 bits a byte, high bit set when more follow) and packed block positions.
 */
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class class_9129 {
    private final ByteBuf buf;

    /**
     * Built on a fresh unpooled netty buffer alone. The game's registry-aware buffer is also given
     * a registry access when it is made, which this stub neither asks for nor holds.
     */
    public class_9129() {
        this(Unpooled.buffer());
    }

    public class_9129(ByteBuf buf) {
        this.buf = buf;
    }

    /** The bytes written and not yet read. */
    public byte[] bytes() {
        byte[] out = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), out);
        return out;
    }

    public static class_9129 of(byte[] bytes) {
        return new class_9129(Unpooled.wrappedBuffer(bytes));
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public class_9129 method_52964(boolean v) {
        buf.writeBoolean(v);
        return this;
    }

    public class_9129 method_52997(int v) {
        buf.writeByte(v);
        return this;
    }

    public class_9129 method_52940(double v) {
        buf.writeDouble(v);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public byte readByte() {
        return buf.readByte();
    }

    public short readUnsignedByte() {
        return buf.readUnsignedByte();
    }

    public double readDouble() {
        return buf.readDouble();
    }

    public class_9129 method_10804(int v) {
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_9129 method_10791(long v) {
        while ((v & ~0x7FL) != 0) {
            buf.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte((int) v);
        return this;
    }

    public long method_10792() {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_9129 method_10807(class_2338 pos) {
        buf.writeLong(pos.method_10063());
        return this;
    }

    public class_2338 method_10811() {
        return class_2338.fromLong(buf.readLong());
    }
}
