// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeInstance, written from this mod's calls; not the real thing.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    /** Saves the base value and the permanent modifiers, as an entity saves its attributes. */
    public CompoundTag m_22163_() {
        CompoundTag tag = new CompoundTag();
        // Writes the description id as the name, whereas the game writes the attribute's registry
        // key.
        tag.m_128359_("Name", attribute.toString());
        tag.m_128347_("Base", baseValue);
        ListTag saved = new ListTag();
        for (AttributeModifier m : modifiers.values()) {
            if (permanent.contains(m.m_22209_())) {
                saved.add(m.m_22219_());
            }
        }
        if (!saved.isEmpty()) {
            tag.m_128365_("Modifiers", saved);
        }
        return tag;
    }

    public void m_22178_(CompoundTag tag) {
        this.baseValue = tag.m_128459_("Base");
        ListTag saved = tag.m_128437_("Modifiers", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            AttributeModifier m = AttributeModifier.m_22212_(saved.m_128728_(i));
            modifiers.put(m.m_22209_(), m);
            permanent.add(m.m_22209_());
        }
    }

    /**
     * Recomputed on every call, whereas the game caches this value until a modifier or base change
     * marks it dirty.
     */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += m.m_22218_();
            }
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * m.m_22218_();
            }
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0D + m.m_22218_();
            }
        }
        return attribute.m_6740_(value);
    }
}
