// Stand-in for the Bukkit API: a plug-in's main class, with its config.yml and its plugin.yml commands.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements CommandExecutor {

    private ConfigurationSection config;

    public void onEnable() {
    }

    /** The config.yml shipped with the plug-in, read on the first call and kept. */
    public ConfigurationSection getConfig() {
        if (config == null) {
            // Only the jar's copy; Bukkit prefers the data folder's file.
            config = new ConfigurationSection(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
        }
        return config;
    }

    public PluginCommand getCommand(String name) {
        return Bukkit.getPluginCommand(name);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
