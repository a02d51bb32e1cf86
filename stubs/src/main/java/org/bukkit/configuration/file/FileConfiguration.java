// Stand-in for the Bukkit server API, part of the plain console server in stubs/.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A YAML file's values, found by dotted paths such as Acidrain.StormInformation.StormTime. */
public class FileConfiguration {
	private final Object root;

	private FileConfiguration(Object root) {
		this.root = root;
	}

	/** Reads the file; a missing file gives an empty configuration. */
	public static FileConfiguration load(File file) {
		if(!file.exists()) {
			return new FileConfiguration(null);
		}
		try(Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
			return new FileConfiguration(new Yaml().load(reader));
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Missing paths give 0, false or null here because there are no defaults; Bukkit's getConfig
	 * also falls back to the config.yml inside the plugin jar.
	 */
	public Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>)value).get(key) : null;
		}
		return value;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number)value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number)value).doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List) {
			for(Object item : (List<?>)value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
