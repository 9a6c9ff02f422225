// Stand-in for the Bukkit server: enables the plug-in named in plugin.yml and runs each line of standard input as a player's command.
package org.bukkit.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.yaml.snakeyaml.Yaml;

public class StandInHost {

    private static final String HOST_LINES = "lines: /<command> [args] | give <MATERIAL> <count> | player <name> <x> <y> <z>"
            + " | block <x> <y> <z> <MATERIAL> | inventory";

    /**
     * Starts afresh: one world, "world" (bedrock at Y -64, stone up to Y 64, air above), one
     * player, Steve, standing on it at 0.5 65 0.5 and looking straight down, and the plug-in
     * named in plugin.yml created, given its commands and enabled.
     */
    @SuppressWarnings("unchecked")
    public static Player start() throws ReflectiveOperationException {
        Bukkit.reset();
        World world = new World("world", -64, 320, 64);
        Bukkit.addWorld(world);
        Player player = new Player("Steve", new Location(world, 0.5, 65, 0.5, 0, 90));
        Bukkit.getOnlinePlayers().add(player);
        Map<String, Object> description = new Yaml().load(StandInHost.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        // Each entry of the commands map in plugin.yml becomes a command whose executor is the
        // plug-in, and only its usage key is read, whereas a Bukkit server also reads aliases,
        // permissions and descriptions.
        commands.forEach((name, entry) -> Bukkit.addCommand(new PluginCommand(name, (String) entry.get("usage"), plugin)));
        plugin.onEnable();
        return player;
    }

    public static void main(String[] args) throws Exception {
        Player player = start();
        World world = player.getWorld();
        System.out.println("Steve stands at 0.5 65 0.5 looking down; " + HOST_LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Each line of standard input is run as the player Steve, unlike a Bukkit server, whose
        // console runs commands as the console sender and also takes them without a leading slash;
        // here a line that is neither a host line nor starts with a slash is refused with the list
        // of host lines.
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            int spawnedBefore = world.getEntities().size();
            Map<Player, Integer> effectsBefore = new HashMap<>();
            for (Player online : Bukkit.getOnlinePlayers()) {
                effectsBefore.put(online, online.getActivePotionEffects().size());
            }
            String placeBefore = describe(player.getLocation());
            try {
                run(player, words, line.trim());
            } catch (RuntimeException e) {
                System.out.println("  host " + HOST_LINES);
            }
            for (String message : player.getMessages()) {
                System.out.println("  " + message.replaceAll("§.", ""));
            }
            player.getMessages().clear();
            List<Entity> spawned = world.getEntities().subList(spawnedBefore, world.getEntities().size());
            System.out.println("  = " + account(player, spawned, effectsBefore, placeBefore));
        }
    }

    private static void run(Player player, String[] words, String line) {
        switch (words[0]) {
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[1]), Integer.parseInt(words[2])));
            case "player" -> Bukkit.getOnlinePlayers().add(new Player(words[1], new Location(player.getWorld(),
                    Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))));
            case "block" -> player.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3])).setType(Material.valueOf(words[4]));
            case "inventory" -> {
                for (int i = 0; i < player.getInventory().getSize(); i++) {
                    ItemStack item = player.getInventory().getItem(i);
                    if (item != null) {
                        System.out.println("  slot " + i + ": " + item.getType() + " x" + item.getAmount());
                    }
                }
            }
            default -> {
                if (!line.startsWith("/")) {
                    throw new IllegalArgumentException(line);
                }
                Bukkit.dispatchCommand(player, line.substring(1));
            }
        }
    }

    /** What the world got from one line: TNT by fuse with its spawn heights, wolves, the player's move, effects given. */
    private static String account(Player player, List<Entity> spawned, Map<Player, Integer> effectsBefore, String placeBefore) {
        List<String> parts = new ArrayList<>();
        Map<Integer, DoubleSummaryStatistics> tntByFuse = spawned.stream().filter(TNTPrimed.class::isInstance).map(TNTPrimed.class::cast)
                .collect(Collectors.groupingBy(TNTPrimed::getFuseTicks, TreeMap::new, Collectors.summarizingDouble(tnt -> tnt.getLocation().getY())));
        tntByFuse.forEach((fuse, y) -> parts.add("TNT x" + y.getCount() + " fuse " + fuse + " at y " + y.getMin() + ".." + y.getMax()));
        List<Wolf> wolves = spawned.stream().filter(Wolf.class::isInstance).map(Wolf.class::cast).toList();
        if (!wolves.isEmpty()) {
            Wolf wolf = wolves.get(0);
            parts.add("wolves x" + wolves.size() + (wolf.isTamed() ? " tamed to " + wolf.getOwner().getName() : "")
                    + " wearing " + wolf.getEquipment().getItem(EquipmentSlot.BODY).getType() + " with " + effects(wolf.getActivePotionEffects()));
        }
        String place = describe(player.getLocation());
        if (!place.equals(placeBefore)) {
            parts.add(player.getName() + " teleported to " + place);
        }
        for (Player online : Bukkit.getOnlinePlayers()) {
            List<PotionEffect> given = online.getActivePotionEffects();
            given = given.subList(effectsBefore.getOrDefault(online, 0), given.size());
            if (!given.isEmpty()) {
                parts.add(online.getName() + " got " + effects(given));
            }
        }
        return parts.isEmpty() ? "world unchanged" : String.join("; ", parts);
    }

    private static String effects(List<PotionEffect> effects) {
        return effects.stream().map(e -> e.getType() + " " + (e.getAmplifier() + 1) + " for " + e.getDuration() + " ticks")
                .collect(Collectors.joining(", "));
    }

    private static String describe(Location location) {
        return location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ();
    }
}
