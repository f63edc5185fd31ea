/** Stand-in for Minecraft's Entity: id, tags, tick count, sneaking, its level and Forge's persistent data. */
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    protected final Level level;
    public int f_19797_;
    private boolean shiftKeyDown, removed;

    protected Entity(Level level, UUID uuid) { this.level = level; this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }
    public Set<String> m_19880_() { return tags; }
    /**
     * Unlike the game's Entity, which refuses a new tag once it holds 1024, this set has no cap.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public Level m_9236_() { return level; }
    public CompoundTag getPersistentData() { return persistentData; }
    public boolean isRemoved() { return removed; }

    public void m_146870_() { removed = true; level.removeEntity(this); }
}
