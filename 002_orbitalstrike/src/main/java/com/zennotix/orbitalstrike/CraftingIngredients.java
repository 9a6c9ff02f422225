/*
 * Checks, consumes and lists two ingredient sets, nuke and stab, which the plugin configuration
 * supplies as material-to-amount maps. Each public method reads its map from the plugin
 * singleton's config on every call. The has-methods total each material across the inventory
 * through countItems. The consume-methods take amounts out slot by slot through removeItems, which
 * never reports a shortfall, so a caller checks before consuming. sendRecipeList turns the same
 * maps into chat lines with readable material names.
 */
package com.zennotix.orbitalstrike;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftingIngredients {

    /**
     * Returns false at the first material whose total across all stacks is below its required
     * amount, and an empty ingredient map yields true. Example: 3 diamonds split into stacks of 2
     * and 1 satisfy a requirement of 3.
     */
    public static boolean hasNukeIngredients(Player player) {
        PluginConfig pluginConfig = OrbitalStrikePlugin.getInstance().getPluginConfig();
        Map<Material, Integer> ingredients = pluginConfig.getNukeIngredients();

        for (Map.Entry<Material, Integer> entry : ingredients.entrySet()) {
            Material material = entry.getKey();
            int required = entry.getValue();
            int currentCount = countItems(player, material);
            if (currentCount < required) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as the nuke variant, run against the stab ingredient map.
     */
    public static boolean hasStabIngredients(Player player) {
        PluginConfig pluginConfig = OrbitalStrikePlugin.getInstance().getPluginConfig();
        Map<Material, Integer> ingredients = pluginConfig.getStabIngredients();

        for (Map.Entry<Material, Integer> entry : ingredients.entrySet()) {
            Material material = entry.getKey();
            int required = entry.getValue();
            int currentCount = countItems(player, material);
            if (currentCount < required) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes each configured amount without checking first; if the player holds less, whatever is
     * present is removed and the rest is ignored, so call hasNukeIngredients beforehand.
     */
    public static void consumeNukeIngredients(Player player) {
        PluginConfig pluginConfig = OrbitalStrikePlugin.getInstance().getPluginConfig();
        Map<Material, Integer> ingredients = pluginConfig.getNukeIngredients();

        for (Map.Entry<Material, Integer> entry : ingredients.entrySet()) {
            Material material = entry.getKey();
            int required = entry.getValue();
            removeItems(player, material, required);
        }
    }

    public static void consumeStabIngredients(Player player) {
        PluginConfig pluginConfig = OrbitalStrikePlugin.getInstance().getPluginConfig();
        Map<Material, Integer> ingredients = pluginConfig.getStabIngredients();

        for (Map.Entry<Material, Integer> entry : ingredients.entrySet()) {
            Material material = entry.getKey();
            int required = entry.getValue();
            removeItems(player, material, required);
        }
    }

    private static int countItems(Player player, Material material) {
        int count = 0;
        // Sums stack amounts of one material over the slots getContents returns; null entries for
        // empty slots are skipped.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == material) {
                count += item.getAmount();
            }
        }
        return count;
    }

    private static void removeItems(Player player, Material material, int amount) {
        int remaining = amount;
        // Walks slots in index order and stops once the amount is taken. Example: removing 10 with
        // a stack of 6 in slot 2 and 8 in slot 5 empties slot 2, leaves 4 to take, and reduces
        // slot 5 to 4.
        for (int i = 0; i < player.getInventory().getSize() && remaining > 0; i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null && item.getType() == material) {
                int toRemove = Math.min(remaining, item.getAmount());
                item.setAmount(item.getAmount() - toRemove);
                // A stack reduced to zero is cleared from its slot, so no zero-sized item stays
                // behind.
                if (item.getAmount() <= 0) {
                    player.getInventory().setItem(i, null);
                }
                remaining -= toRemove;
            }
        }
    }

    public static void sendRecipeList(Player player) {
        PluginConfig pluginConfig = OrbitalStrikePlugin.getInstance().getPluginConfig();
        
        player.sendMessage("§6§l=== Orbital Strike Crafting Recipes ===");
        player.sendMessage("");
        
        // Nuke Shot
        player.sendMessage("§c§lNuke Shot:");
        StringBuilder nukeText = new StringBuilder("  ");
        Map<Material, Integer> nukeIngredients = pluginConfig.getNukeIngredients();
        int nukeCount = 0;
        // Joins entries as "x<amount> <name>" separated by commas, in the map's iteration order,
        // e.g. "  x2 Diamond, x16 Tnt".
        for (Map.Entry<Material, Integer> entry : nukeIngredients.entrySet()) {
            if (nukeCount > 0) nukeText.append(", ");
            nukeText.append("x").append(entry.getValue()).append(" ").append(formatMaterialName(entry.getKey()));
            nukeCount++;
        }
        player.sendMessage("§7" + nukeText);
        player.sendMessage("§8  Command: /craftf nuke");
        player.sendMessage("");
        
        // Stab Shot
        player.sendMessage("§6§lStab Shot:");
        StringBuilder stabText = new StringBuilder("  ");
        Map<Material, Integer> stabIngredients = pluginConfig.getStabIngredients();
        int stabCount = 0;
        for (Map.Entry<Material, Integer> entry : stabIngredients.entrySet()) {
            if (stabCount > 0) stabText.append(", ");
            stabText.append("x").append(entry.getValue()).append(" ").append(formatMaterialName(entry.getKey()));
            stabCount++;
        }
        player.sendMessage("§7" + stabText);
        player.sendMessage("§8  Command: /craftf stab");
        player.sendMessage("");
        player.sendMessage("§6§l=====================================");
    }

    /**
     * Converts an enum name to title case, e.g. NETHERITE_BLOCK becomes "Netherite Block"; the
     * length checks handle empty parts from consecutive underscores.
     */
    private static String formatMaterialName(Material material) {
        String name = material.name().replace("_", " ");
        String[] parts = name.split(" ");
        StringBuilder formatted = new StringBuilder();
        for (String part : parts) {
            if (formatted.length() > 0) formatted.append(" ");
            if (part.length() > 0) {
                formatted.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) {
                    formatted.append(part.substring(1).toLowerCase());
                }
            }
        }
        return formatted.toString();
    }
}
