/** Stand-in for Minecraft's Blocks: the blocks the example and tests place. */
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final ChestBlock CHEST = new ChestBlock();
    public static final BarrelBlock BARREL = new BarrelBlock();

    private Blocks() {}
}
