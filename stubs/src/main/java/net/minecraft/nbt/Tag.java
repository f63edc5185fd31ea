/** Stand-in for Minecraft's NBT Tag: the common type of CompoundTag and ListTag, written as bytes by FriendlyByteBuf. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();
    Tag copy();

    /** Writes a compound, list, int, byte or string value with its type byte. */
    static void write(Object v, DataOutput out) throws IOException {
        if (v instanceof CompoundTag c) {
            out.writeByte(10);
            for (var e : c.entries()) { write(e.getValue(), out); out.writeUTF(e.getKey()); }
            out.writeByte(0);
        } else if (v instanceof ListTag l) {
            out.writeByte(9);
            out.writeInt(l.size());
            for (int i = 0; i < l.size(); i++) write(l.get(i), out);
        } else if (v instanceof Integer i) { out.writeByte(3); out.writeInt(i); }
        else if (v instanceof Byte b) { out.writeByte(1); out.writeByte(b); }
        else { out.writeByte(8); out.writeUTF((String) v); }
    }

    /** Reads back what {@link #write} wrote; null for the end marker. */
    static Object read(DataInput in) throws IOException {
        switch (in.readByte()) {
            case 0: return null;
            case 10: {
                CompoundTag c = new CompoundTag();
                for (Object v; (v = read(in)) != null; ) c.putValue(in.readUTF(), v);
                return c;
            }
            case 9: {
                ListTag l = new ListTag();
                for (int n = in.readInt(); n > 0; n--) l.addValue(read(in));
                return l;
            }
            case 3: return in.readInt();
            case 1: return in.readByte();
            case 8: return in.readUTF();
            default: throw new IOException("bad tag type");
        }
    }
}
