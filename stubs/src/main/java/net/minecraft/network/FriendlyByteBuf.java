/** Stand-in for Minecraft's FriendlyByteBuf: packet bytes in a netty ByteBuf, NBT written as bytes too. */
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf writeByte(int b) { buf.writeByte(b); return this; }
    public byte readByte() { return buf.readByte(); }
    public FriendlyByteBuf writeBoolean(boolean b) { buf.writeBoolean(b); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }

    /** Writes the tag, or a single 0 byte for null. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            if (tag == null) buf.writeByte(0);
            else Tag.write(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        try {
            // No size limit applies here; the game's FriendlyByteBuf reads NBT through an
            // accounter capped at 2 MiB and throws past it.
            return (CompoundTag) Tag.read(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
