// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.BlockSetType, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block.state.properties;

/** A family of doors, trapdoors and buttons, named by id. */
public record BlockSetType(String f_271253_) {
    public static final BlockSetType f_271132_ = new BlockSetType("iron");
}
