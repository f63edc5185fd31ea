/** Stand-in for Minecraft's ListTag: an NBT list of one element type. */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Object> list = new ArrayList<>();

    @Override public byte getId() { return 9; }

    public boolean add(Tag t) { return list.add(t); }
    void addValue(Object v) { list.add(v); }
    Object get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public boolean isEmpty() { return list.isEmpty(); }

    /** The compound at i, or a new empty compound when it is not one. */
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    int getElementType() { return list.get(0) instanceof Tag t ? t.getId() : list.get(0) instanceof Integer ? 3 : list.get(0) instanceof Byte ? 1 : 8; }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        for (Object v : list) l.list.add(v instanceof Tag t ? t.copy() : v);
        return l;
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { return list.toString(); }
}
