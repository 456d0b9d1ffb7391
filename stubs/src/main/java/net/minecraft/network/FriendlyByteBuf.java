// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with the game's encodings
// (VarInt lengths, UTF-8 strings, nullable values, collections).
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private ByteBuffer buffer = ByteBuffer.allocate(256);
    private int readerIndex;

    private ByteBuffer room(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes));
            bigger.put(buffer.flip());
            buffer = bigger;
        }
        return buffer;
    }

    private ByteBuffer readable(int bytes) {
        if (readerIndex + bytes > buffer.position()) throw new IndexOutOfBoundsException("Not enough bytes to read " + bytes);
        ByteBuffer view = buffer.duplicate().position(readerIndex).limit(readerIndex + bytes).slice();
        readerIndex += bytes;
        return view;
    }

    public int readableBytes() { return buffer.position() - readerIndex; }

    public FriendlyByteBuf writeByte(int b) { room(1).put((byte) b); return this; }

    public byte readByte() { return readable(1).get(); }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int i) { room(4).putInt(i); return this; }

    public int readInt() { return readable(4).getInt(); }

    public FriendlyByteBuf writeDouble(double d) { room(8).putDouble(d); return this; }

    public double readDouble() { return readable(8).getDouble(); }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /**
     * This stub writes strings of any length, while Minecraft's writeUtf throws for text over
     * 32767 characters.
     */
    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        room(bytes.length).put(bytes);
        return this;
    }

    /**
     * This reads whatever length the VarInt gives, while Minecraft's readUtf rejects strings
     * longer than 32767 characters.
     */
    public String readUtf() {
        int length = readVarInt();
        byte[] bytes = new byte[length];
        readable(length).get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public <T> void writeNullable(@Nullable T value, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeBoolean(value != null);
        if (value != null) encoder.encode(this, value);
    }

    @Nullable
    public <T> T readNullable(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        return readBoolean() ? decoder.decode(this) : null;
    }

    public <T> void writeCollection(Collection<T> values, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeVarInt(values.size());
        for (T value : values) encoder.encode(this, value);
    }

    public <T> List<T> readList(StreamDecoder<? super FriendlyByteBuf, T> decoder) {
        int size = readVarInt();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(decoder.decode(this));
        return list;
    }
}
