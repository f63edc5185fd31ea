/** Stand-in for Minecraft's TooltipFlag: normal or advanced tooltips. */
package net.minecraft.world.item;

/**
 * Only a normal, non-advanced flag instance exists.
 */
public interface TooltipFlag {
    boolean isAdvanced();

    final class Default implements TooltipFlag {
        public static final Default f_256752_ = new Default(false);
        private final boolean advanced;
        private Default(boolean advanced) { this.advanced = advanced; }
        @Override public boolean isAdvanced() { return advanced; }
    }
}
