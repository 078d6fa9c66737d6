// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.StateDefinition, written from this mod's calls; not the real thing.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The properties of one owner and its states. A state is made the first time its combination of
 * values is asked for and kept, so each combination has exactly one state object.
 */
public class StateDefinition<O, S> {
    private final O owner;
    private final ImmutableMap<String, Property<?>> propertiesByName;
    private final Factory<O, S> factory;
    private final Map<ImmutableMap<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S defaultState;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.propertiesByName = ImmutableMap.copyOf(properties);
        this.factory = factory;
        ImmutableMap.Builder<Property<?>, Comparable<?>> first = ImmutableMap.builder();
        for (Property<?> property : propertiesByName.values()) first.put(property, property.m_6908_().iterator().next());
        this.defaultState = stateFor(first.build());
    }

    public S m_61090_() {
        return defaultState;
    }

    synchronized S stateFor(ImmutableMap<Property<?>, Comparable<?>> values) {
        S state = states.get(values);
        if (state == null) {
            state = factory.create(owner, values, this);
            states.put(values, state);
        }
        return state;
    }

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, ImmutableMap<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here; Minecraft also rejects names outside lowercase
         * letters, digits and underscores, and properties with fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                if (properties.containsKey(property.m_61708_())) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + property.m_61708_());
                }
                properties.put(property.m_61708_(), property);
            }
            return this;
        }

        /**
         * The function is ignored in this stub; Minecraft uses it to build the states' codec.
         */
        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
