// Stand-in for the Bukkit API: what runs a command; false means the usage is shown.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
