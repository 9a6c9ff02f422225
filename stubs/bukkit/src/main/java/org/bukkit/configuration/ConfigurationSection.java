// Stand-in for the Bukkit API: one level of a YAML config, keys in file order.
package org.bukkit.configuration;

import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /** Only this level's keys: the sections here are read one level at a time, so deep is not used. */
    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    /** 0 when the key is missing or not a number. */
    public int getInt(String path) {
        // path is one key here; Bukkit reads dots in it as nesting.
        return values.get(path) instanceof Number number ? number.intValue() : 0;
    }

    /** 0 when the key is missing or not a number. */
    public double getDouble(String path) {
        return values.get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    /** null when the key is missing or not a section. */
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }
}
