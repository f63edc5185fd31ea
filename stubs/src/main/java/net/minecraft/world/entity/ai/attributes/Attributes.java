/** Stand-in for Minecraft's Attributes: only ATTACK_DAMAGE, which DoxBackpack reads. */
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage");
    private Attributes() {}
}
