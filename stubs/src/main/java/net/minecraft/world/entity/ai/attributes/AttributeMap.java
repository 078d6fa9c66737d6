// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeMap, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.computeIfAbsent(attribute, a -> supplier.m_22250_(a));
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }

    public ListTag m_22180_() {
        ListTag saved = new ListTag();
        for (AttributeInstance instance : instances.values()) {
            if (instance != null) {
                saved.add(instance.m_22163_());
            }
        }
        return saved;
    }

    public void m_22168_(ListTag saved) {
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag tag = saved.m_128728_(i);
            for (Attribute attribute : supplier.attributes()) {
                // Matches the saved name against the description ids of the supplier's attributes
                // only, whereas the game looks the name up in the attribute registry.
                AttributeInstance instance = attribute.toString().equals(tag.m_128461_("Name")) ? m_22146_(attribute) : null;
                if (instance != null) {
                    instance.m_22178_(tag);
                }
            }
        }
    }
}
