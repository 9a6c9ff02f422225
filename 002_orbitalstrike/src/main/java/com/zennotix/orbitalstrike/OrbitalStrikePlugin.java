package com.zennotix.orbitalstrike;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class. It keeps its instance for the static helpers, and runs /craftf, which
 * lists the recipes or fires a shot, and /strike, which starts the wolf, teleport and darkness
 * effects. A command that returns false is answered with its usage from plugin.yml.
 */
public class OrbitalStrikePlugin extends JavaPlugin {

    // How far away, in blocks, the block a shot is aimed at may be.
    private static final int TARGET_RANGE = 100;

    /**
     * Set in onEnable; null before the plugin is enabled.
     */
    private static OrbitalStrikePlugin instance;

    private PluginConfig pluginConfig;

    public static OrbitalStrikePlugin getInstance() {
        return instance;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    @Override
    public void onEnable() {
        instance = this;
        pluginConfig = new PluginConfig(this);
        // Bukkit's getCommand returns null for a command that plugin.yml does not declare, so both
        // names must be listed there.
        getCommand("craftf").setExecutor(this);
        getCommand("strike").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders get a message and true, so no usage is printed for
        // them.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }
        try {
            // Only craftf and strike are registered, so anything other than craftf is strike. A
            // bad number from parseInt or parseDouble ends in false, which shows the usage.
            return command.getName().equals("craftf") ? craft(player, args) : strike(player, args);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * With no argument this shows the recipes. A shot takes its ingredients and is fired at the
     * block the player looks at: the nuke the configured height above it, the stab down its
     * column. A player short of ingredients is told so and shown the recipes, and keeps the items.
     */
    private boolean craft(Player player, String[] args) {
        if (args.length == 0) {
            CraftingIngredients.sendRecipeList(player);
            return true;
        }
        // Lower-cased so "NUKE" and "Nuke" also match.
        String shot = args[0].toLowerCase();
        boolean nuke = shot.equals("nuke");
        if (!nuke && !shot.equals("stab")) {
            return false;
        }
        if (nuke ? !CraftingIngredients.hasNukeIngredients(player) : !CraftingIngredients.hasStabIngredients(player)) {
            player.sendMessage("§cYou do not have the ingredients for the " + shot + " shot.");
            CraftingIngredients.sendRecipeList(player);
            return true;
        }
        // Ingredients are consumed only after a target is found, so a player aiming at nothing
        // keeps them.
        Block target = player.getTargetBlockExact(TARGET_RANGE);
        if (target == null) {
            player.sendMessage("§cLook at a block within " + TARGET_RANGE + " blocks to aim the shot.");
            return true;
        }
        World world = player.getWorld();
        if (nuke) {
            CraftingIngredients.consumeNukeIngredients(player);
            // Fired above the target: a block at Y 64 with nuke-height 30 puts the blast at Y 94.
            StrikeEffects.spawnNukeBlast(world, target.getX(), target.getY() + getConfig().getInt("nuke-height"), target.getZ(), getConfig().getInt("nuke-rings"));
        } else {
            CraftingIngredients.consumeStabIngredients(player);
            // The argument order here is x, z, then y.
            StrikeEffects.spawnStrikeTnt(world, target.getX(), target.getZ(), target.getY());
        }
        return true;
    }

    /**
     * /strike wolves [count], /strike teleport x y z [world] and /strike darkness [seconds] [radius].
     * Arguments left out come from the config.
     */
    private boolean strike(Player player, String[] args) {
        // A missing effect becomes "", which falls to default and returns false.
        String effect = args.length > 0 ? args[0].toLowerCase() : "";
        switch (effect) {
            case "wolves":
                StrikeEffects.spawnWolves(player, args.length > 1 ? Integer.parseInt(args[1]) : getConfig().getInt("wolf-count"));
                return true;
            case "teleport":
                if (args.length < 4) {
                    return false;
                }
                // The world name is optional and passed as null when absent.
                StrikeEffects.teleportPlayer(player, Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), args.length > 4 ? args[4] : null);
                return true;
            case "darkness":
                int seconds = args.length > 1 ? Integer.parseInt(args[1]) : getConfig().getInt("darkness-seconds");
                double radius = args.length > 2 ? Double.parseDouble(args[2]) : getConfig().getDouble("darkness-radius");
                StrikeEffects.darkenNearbyPlayers(player, seconds, radius);
                return true;
            default:
                return false;
        }
    }
}
