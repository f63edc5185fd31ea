/** Stand-in for Minecraft's AttributeModifier: an amount added to an attribute. */
package net.minecraft.world.entity.ai.attributes;

public final class AttributeModifier {
    private final double amount;
    public AttributeModifier(double amount) { this.amount = amount; }
    public double m_22218_() { return amount; }
}
