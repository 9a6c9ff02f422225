// Stand-in for the Bukkit API: a player with an inventory, who keeps the messages sent to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();

    public Player(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Host only: the messages sent to this player so far. */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * The first block that is not air along the line of sight from the eyes, 1.62 above the feet,
     * or null when there is none within maxDistance blocks.
     */
    public Block getTargetBlockExact(int maxDistance) {
        Location eye = getLocation().add(0, 1.62, 0);
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * Math.cos(pitch);
        // Sampled every 0.05 blocks, so thin corner clips are missed; Bukkit's exact ray trace
        // also passes through fluids.
        for (double step = 0; step <= maxDistance; step += 0.05) {
            Block block = eye.clone().add(dx * step, dy * step, dz * step).getBlock();
            if (block.getType() != Material.AIR) {
                return block;
            }
        }
        return null;
    }
}
