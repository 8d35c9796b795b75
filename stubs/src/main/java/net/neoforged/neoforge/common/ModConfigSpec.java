// Stand-in for NeoForge: a config spec of commented values, stored in a TOML file through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
	private final List<ConfigValue<?>> values;
	private CommentedFileConfig file;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = List.copyOf(values);
		values.forEach(value -> value.spec = this);
	}

	/** Reads the values from the file; values missing from it are written with their defaults and comments. */
	public void load(Path path) {
		try {
			Files.createDirectories(path.toAbsolutePath().getParent());
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		CommentedFileConfig config = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build();
		config.load();
		boolean changed = false;
		for (ConfigValue<?> value : values) {
			if (!config.contains(value.path)) {
				config.set(value.path, value.defaultValue);
				config.setComment(value.path, value.comment);
				changed = true;
			}
		}
		file = config;
		if (changed) {
			config.save();
		}
	}

	public static class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();
		private String comment;

		public Builder comment(String comment) {
			this.comment = comment;
			return this;
		}

		public BooleanValue define(String path, boolean defaultValue) {
			BooleanValue value = new BooleanValue(path, defaultValue, comment);
			values.add(value);
			comment = null;
			return value;
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}

	public static class ConfigValue<T> {
		private final String path;
		private final T defaultValue;
		private final String comment;
		private ModConfigSpec spec;

		ConfigValue(String path, T defaultValue, String comment) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.comment = comment;
		}

		/** The file's value, or the default before the file is loaded. */
		public T get() {
			CommentedConfig config = spec.file;
			return config == null ? defaultValue : config.getOrElse(path, defaultValue);
		}

		/** Changes the value and saves the file, as the config screen does. */
		public void set(T value) {
			spec.file.set(path, value);
			spec.file.save();
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String path, boolean defaultValue, String comment) {
			super(path, defaultValue, comment);
		}
	}
}
