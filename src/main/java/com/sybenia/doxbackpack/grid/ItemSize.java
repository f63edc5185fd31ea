package com.sybenia.doxbackpack.grid;

/** Immutable grid footprint of an item: w columns × h rows. Rotatable. */
public record ItemSize(int w, int h, boolean stackable) {
    public ItemSize rotated() { return new ItemSize(h, w, stackable); }
    /**
     * rot is in degrees. 0, 180 and -180 keep the shape; 90, 270 and -90 swap w and h. floorMod
     * keeps negative angles correct.
     */
    public ItemSize forRotation(int rot) { return Math.floorMod(rot, 180) == 0 ? this : rotated(); }
    public int cells() { return w * h; }
    public boolean isSquare() { return w == h; }
}
