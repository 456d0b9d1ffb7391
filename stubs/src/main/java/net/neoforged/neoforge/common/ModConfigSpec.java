// Stand-in for NeoForge's ModConfigSpec: typed values with defaults, ranges and checks, read
// from a TOML file (night-config's parser); a missing, out-of-range or refused value falls back
// to its default, as NeoForge corrects it.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Sets every value from the file when it exists, else to its default. */
    public void load(Path file) throws java.io.IOException {
        // Never writes the file; NeoForge creates a missing one with defaults and saves corrected
        // values back.
        Config toml = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                toml = new TomlParser().parse(reader);
            }
        }
        for (ConfigValue<?> value : values) value.accept(toml == null ? null : toml.get(value.path));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Drops the comment, which NeoForge writes above the next value in the file.
         */
        public Builder comment(String comment) { return this; }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path, defaultValue, o -> defaultValue.getClass().isInstance(o) && validator.test(o)));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> true);
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> check;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
            this.value = defaultValue;
        }

        /**
         * Gives the default before any load, where NeoForge throws because the config is not
         * loaded yet.
         */
        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public String getPath() { return path; }

        public void set(T newValue) { this.value = newValue; }

        @SuppressWarnings("unchecked")
        void accept(Object raw) {
            Object read = convert(raw);
            value = read != null && check.test(read) ? (T) read : defaultValue;
        }

        Object convert(Object raw) { return raw; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue, o -> o instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }

        @Override
        Object convert(Object raw) { return raw instanceof Long l && l == l.intValue() ? l.intValue() : raw; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Double d && d >= min && d <= max);
        }

        @Override
        Object convert(Object raw) { return raw instanceof Number n && !(raw instanceof Double) ? n.doubleValue() : raw; }
    }
}
