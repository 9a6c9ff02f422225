// Stand-in for the Bukkit API: a command from plugin.yml, run by the plug-in or the executor set on it.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, CommandExecutor owner) {
        super(name);
        this.usage = usage;
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** When the executor returns false the sender is shown the usage from plugin.yml. */
    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled) {
            // Bukkit skips this for empty usage; a null usage throws here.
            sender.sendMessage(usage.replace("<command>", label));
        }
        return handled;
    }
}
