package com.zennotix.orbitalstrike;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Reads the nuke and stab recipes from the plugin config. Nothing is cached, so every call reads
 * the config again, and each map keeps the order in which the config lists the materials.
 */
public class PluginConfig {

    private final OrbitalStrikePlugin plugin;

    public PluginConfig(OrbitalStrikePlugin plugin) {
        this.plugin = plugin;
    }

    public Map<Material, Integer> getNukeIngredients() {
        return readIngredients("nuke-ingredients");
    }

    public Map<Material, Integer> getStabIngredients() {
        return readIngredients("stab-ingredients");
    }

    /**
     * Each key of the section is a material name, as in the Material enum, and its value is the
     * count.
     */
    private Map<Material, Integer> readIngredients(String path) {
        // Both recipe paths must exist in the config; a missing section is null here.
        ConfigurationSection section = plugin.getConfig().getConfigurationSection(path);
        Map<Material, Integer> ingredients = new LinkedHashMap<>();
        for (String name : section.getKeys(false)) {
            // Names must match the Material constants exactly, or valueOf throws
            // IllegalArgumentException. getKeys(false) reads only the top level.
            ingredients.put(Material.valueOf(name), section.getInt(name));
        }
        return ingredients;
    }
}
