// Stand-in for Forge's ForgeConfigSpec: values with defaults, ranges and comments, read from and written to a TOML file through night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    // Values missing or out of range are set to their defaults, and the file is written back with every comment
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            config.load();
            this.sectionComments.forEach(config::setComment);
            for (ConfigValue<?> value : this.values) {
                value.load(config);
            }
            config.save();
        }
    }

    @Override
    public String toString() {
        List<String> entries = new ArrayList<>();
        for (ConfigValue<?> value : this.values) {
            entries.add(String.join(".", value.path) + " = " + value.value);
        }
        return String.join(", ", entries);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            this.currentPath.add(name);
            this.sectionComments.put(List.copyOf(this.currentPath), this.comment);
            this.comment = null;
            return this;
        }

        public Builder pop() {
            this.currentPath.remove(this.currentPath.size() - 1);
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(path(name), this.comment, defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(path(name), this.comment, defaultValue, min, max));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(this.values, this.sectionComments);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(this.currentPath);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V define(V value) {
            this.values.add(value);
            this.comment = null;
            return value;
        }
    }

    public static class ConfigValue<T extends Comparable<T>> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final T min;
        private final T max;
        private final Function<Number, T> convert;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, T min, T max, Function<Number, T> convert) {
            this.path = path;
            this.comment = comment + "\nRange: " + min + " ~ " + max;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.convert = convert;
        }

        @Override
        public T get() {
            if (this.value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded");
            }
            return this.value;
        }

        private void load(CommentedConfig config) {
            Object stored = config.get(this.path);
            T loaded = stored instanceof Number number ? this.convert.apply(number) : null;
            // Out-of-range values fall back to the default here; Forge clamps them to the nearest
            // bound.
            if (loaded == null || loaded.compareTo(this.min) < 0 || loaded.compareTo(this.max) > 0) {
                loaded = this.defaultValue;
                config.set(this.path, loaded);
            }
            config.setComment(this.path, this.comment);
            this.value = loaded;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue, min, max, Number::doubleValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, min, max, Number::intValue);
        }
    }
}
