/** Stand-in for Minecraft's CompoundTag: a keyed NBT map of compounds, lists, ints, booleans and strings. */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    public Tag m_128365_(String key, Tag value) { Object old = map.put(key, value); return old instanceof Tag t ? t : null; }
    public void m_128405_(String key, int value) { map.put(key, value); }
    public int m_128451_(String key) { return map.get(key) instanceof Integer i ? i : 0; }
    public void m_128379_(String key, boolean value) { map.put(key, (byte) (value ? 1 : 0)); }
    public boolean m_128471_(String key) { return map.get(key) instanceof Byte b && b != 0; }
    public void putString(String key, String value) { map.put(key, value); }
    public String getString(String key) { return map.get(key) instanceof String s ? s : ""; }
    public boolean m_128441_(String key) { return map.containsKey(key); }
    public void m_128473_(String key) { map.remove(key); }
    public boolean isEmpty() { return map.isEmpty(); }

    /** The compound under key, or a new empty one (not stored) when absent. */
    public CompoundTag m_128469_(String key) { return map.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** The list under key when its elements have the given type (10 = compound), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return map.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    void putValue(String key, Object v) { map.put(key, v); }
    Set<Map.Entry<String, Object>> entries() { return map.entrySet(); }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        map.forEach((k, v) -> c.map.put(k, v instanceof Tag t ? t.copy() : v));
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return map.toString(); }
}
