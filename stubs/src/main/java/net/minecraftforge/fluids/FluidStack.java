// Stand-in for Forge 1.20.1's net.minecraftforge.fluids.FluidStack, written from this mod's calls; not the real thing.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/** A fluid, an amount in millibuckets and an optional tag. */
public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);

    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        // A null fluid is stored and then treated as empty here, where Forge's constructor throws
        // IllegalArgumentException.
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, CompoundTag nbt) {
        this(fluid, amount);
        if (nbt != null) {
            tag = nbt.m_6426_();
        }
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.getFluid(), amount, stack.tag);
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.m_128425_("FluidName", 8)) {
            return EMPTY;
        }
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(ResourceLocation.m_135820_(nbt.m_128461_("FluidName")));
        if (fluid == null || fluid == Fluids.f_76191_) {
            return EMPTY;
        }
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        if (nbt.m_128425_("Tag", 10)) {
            stack.tag = nbt.m_128469_("Tag");
        }
        return stack;
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(getFluid());
        nbt.m_128359_("FluidName", id == null ? "minecraft:empty" : id.toString());
        nbt.m_128405_("Amount", amount);
        if (tag != null) {
            nbt.m_128365_("Tag", tag);
        }
        return nbt;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.f_76191_ : fluid;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.f_76191_ || amount <= 0;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack");
        }
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public boolean hasTag() {
        return tag != null;
    }

    public CompoundTag getTag() {
        return tag;
    }

    public void setTag(CompoundTag tag) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack");
        }
        this.tag = tag;
    }

    /**
     * Forge takes the key from the fluid's FluidType description id; this stub builds it from the
     * registry id instead, so for a mod fluid a stack whose id is modid:name gives
     * fluid_type.modid.name, and for a vanilla fluid block.minecraft.name.
     */
    public String getTranslationKey() {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(getFluid());
        if (id == null || isEmpty()) {
            return "block.minecraft.air";
        }
        return ("minecraft".equals(id.m_135827_()) ? "block." : "fluid_type.") + id.m_135827_() + "." + id.m_135815_();
    }

    public Component getDisplayName() {
        return Component.m_237115_(getTranslationKey());
    }

    public FluidStack copy() {
        return new FluidStack(getFluid(), getAmount(), tag);
    }

    /**
     * Forge's equals delegates to this fluid and tag comparison; this stub keeps Object's identity
     * equals, so two stacks with the same content are not equal by equals.
     */
    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid() && java.util.Objects.equals(tag, other.tag);
    }

    @Override
    public String toString() {
        return getAmount() + "mB " + ForgeRegistries.FLUIDS.getKey(getFluid());
    }
}
