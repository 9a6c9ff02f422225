// Stand-in for the Bukkit API: the server's static entry point, holding the host's worlds, players and commands.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;

public final class Bukkit {

    private static final Map<String, World> worlds = new HashMap<>();
    private static final List<Player> players = new ArrayList<>();
    private static final Map<String, PluginCommand> commands = new HashMap<>();

    private Bukkit() {
    }

    public static World getWorld(String name) {
        return worlds.get(name);
    }

    /** The live list: the host adds its players to it. */
    public static List<Player> getOnlinePlayers() {
        // Mutable here, unlike Bukkit's, which is unmodifiable.
        return players;
    }

    public static PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Runs a command line, given without its slash, as the sender's command. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Host only: forgets every world, player and command. */
    public static void reset() {
        worlds.clear();
        players.clear();
        commands.clear();
    }

    /** Host only. */
    public static void addWorld(World world) {
        worlds.put(world.getName(), world);
    }

    /** Host only. */
    public static void addCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }
}
