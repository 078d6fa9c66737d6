// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of property values of a block. */
public class BlockState {
    private final Block owner;
    private final ImmutableMap<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = values;
        this.definition = definition;
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        Registry<Block> registry = BuiltInRegistries.f_256975_;
        return registry.m_7854_(owner).flatMap(registry::m_203636_).map(holder -> holder.m_203656_(tag)).orElse(false);
    }

    /**
     * Only the block f_50016_ counts as air in this stub; Minecraft answers from a flag in the
     * block's properties, so every block built as air gives true.
     */
    public boolean m_60795_() {
        return owner == Blocks.f_50016_;
    }

    public ImmutableMap<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.m_61709_().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        if (values.get(property).equals(value)) return this;
        ImmutableMap.Builder<Property<?>, Comparable<?>> next = ImmutableMap.builder();
        for (var entry : values.entrySet()) {
            next.put(entry.getKey(), entry.getKey() == property ? value : entry.getValue());
        }
        return definition.stateFor(next.build());
    }

    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    public boolean m_155947_() {
        return owner instanceof EntityBlock;
    }

    public RenderShape m_60799_() {
        return owner.m_7514_(this);
    }

    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.m_5940_(this, level, pos, context);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return owner.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return Block.m_49916_(m_60812_(level, pos));
    }

    /**
     * The face is ignored here, and the test is whether the whole collision shape is a full cube;
     * Minecraft checks only the given face, so a bottom slab's underside counts as sturdy there
     * but not here.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return Block.m_49916_(m_60812_(level, pos));
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return owner.f_60439_.canOcclude && m_60838_(level, pos);
    }

    public boolean m_280296_() {
        return !m_60795_() && owner.f_60439_.hasCollision && !owner.f_60439_.replaceable;
    }

    public boolean m_280555_() {
        return m_280296_();
    }

    public BlockState m_60717_(net.minecraft.world.level.block.Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    public boolean m_247087_() {
        return m_60795_() || owner.f_60439_.replaceable;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return owner.f_60439_.destroyTime;
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    public MenuProvider m_60750_(Level level, BlockPos pos) {
        return owner.m_7246_(this, level, pos);
    }

    @Override
    public String toString() {
        if (values.isEmpty()) return owner.toString();
        StringBuilder out = new StringBuilder(owner.toString()).append('[');
        boolean first = true;
        for (var entry : values.entrySet()) {
            if (!first) out.append(',');
            first = false;
            out.append(entry.getKey().m_61708_()).append('=').append(name(entry.getKey(), entry.getValue()));
        }
        return out.append(']').toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }
}
