/** Stand-in for Minecraft's ResourceLocation: a namespace:path id, only what DoxBackpack and the other stand-ins call. */
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace, path;

    /**
     * Unlike Minecraft, invalid characters are accepted without throwing.
     */
    public ResourceLocation(String namespace, String path) { this.namespace = namespace; this.path = path; }

    /** Parses "namespace:path"; no namespace means minecraft. */
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    public String getNamespace() { return namespace; }
    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
