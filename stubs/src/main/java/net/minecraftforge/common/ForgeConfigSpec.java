// Stand-in for Forge 1.20.1's net.minecraftforge.common.ForgeConfigSpec, written from this mod's calls; not the real thing.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A config layout: values by dotted path, each with its default, comment and check. Values answer
 * their defaults until set; no file is read or written here.
 */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** Every value of this spec by dotted path, in definition order. */
    public Map<String, ConfigValue<?>> getValues() {
        // A plain map keyed by dotted path; Forge instead gives the values back as a nested
        // UnmodifiableConfig.
        return values;
    }

    public boolean isLoaded() {
        // Always true here; Forge answers true only once a config has been loaded into the spec.
        return true;
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String[] comment = new String[0];
        private boolean built;

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment.clone();
            return this;
        }

        public Builder translation(String translationKey) {
            // The key is dropped; Forge keeps it as the translation key of the next value defined.
            return this;
        }

        public Builder push(String path) {
            for (String part : path.split("\\.")) {
                this.path.add(part);
            }
            return this;
        }

        public Builder push(List<String> path) {
            this.path.addAll(path);
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + path.size()
                        + " elements on the stack");
            }
            for (int i = 0; i < count; i++) {
                path.remove(path.size() - 1);
            }
            return this;
        }

        private <T, V extends ConfigValue<T>> V add(String name, V value) {
            if (built) {
                throw new IllegalStateException("Cannot define values after build()");
            }
            List<String> full = new ArrayList<>(path);
            for (String part : name.split("\\.")) {
                full.add(part);
            }
            String key = String.join(".", full);
            if (values.containsKey(key)) {
                throw new IllegalArgumentException("Config value " + key + " defined twice");
            }
            ConfigValue<?> plain = value;
            plain.path = Collections.unmodifiableList(full);
            plain.comment = comment;
            comment = new String[0];
            values.put(key, value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(path, new ConfigValue<>(() -> defaultValue, validator));
        }

        public <T> ConfigValue<T> define(String path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            return add(path, new ConfigValue<>(defaultSupplier, validator));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(path, new IntValue(defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(path, new LongValue(defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(path, new DoubleValue(defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<List<? extends T>>(() -> defaultValue, listCheck(elementValidator, false)));
        }

        private static Predicate<Object> listCheck(Predicate<Object> elementValidator, boolean allowEmpty) {
            return o -> o instanceof List<?> list && (allowEmpty || !list.isEmpty()) && list.stream().allMatch(elementValidator);
        }

        public ForgeConfigSpec build() {
            built = true;
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private List<String> path = List.of();
        private String[] comment = new String[0];
        private T value;
        private boolean set;

        ConfigValue(Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        @Override
        public T get() {
            // Before any set this answers the default; Forge's get throws while the spec is
            // unbuilt or its config is not yet loaded.
            return set ? value : getDefault();
        }

        /** Sets the value; one its check refuses falls back to the default, as a bad config entry does. */
        public void set(T value) {
            if (validator.test(value)) {
                this.value = value;
                this.set = true;
            } else {
                this.value = null;
                this.set = false;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(() -> defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(() -> defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " outside [" + min + ", " + max + "]");
            }
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(long defaultValue, long min, long max) {
            super(() -> defaultValue, o -> o instanceof Long l && l >= min && l <= max);
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " outside [" + min + ", " + max + "]");
            }
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(() -> defaultValue, o -> o instanceof Double d && d >= min && d <= max);
            if (defaultValue < min || defaultValue > max) {
                throw new IllegalArgumentException("Default " + defaultValue + " outside [" + min + ", " + max + "]");
            }
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(() -> defaultValue, o -> defaultValue.getDeclaringClass().isInstance(o));
        }
    }
}
