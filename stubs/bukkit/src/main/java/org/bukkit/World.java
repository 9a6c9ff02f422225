// Stand-in for the Bukkit API: an in-memory world of bedrock at the floor, stone up to the surface and air above.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.TNTPrimed;

public class World {

    private final String name;
    private final int minHeight;
    private final int maxHeight;
    private final int surfaceY;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name, int minHeight, int maxHeight, int surfaceY) {
        this.name = name;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.surfaceY = surfaceY;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /** Blocks are made from the layout on first lookup and keep any type set on them later. */
    public Block getBlockAt(int x, int y, int z) {
        Material generated = y == minHeight ? Material.BEDROCK : y > minHeight && y <= surfaceY ? Material.STONE : Material.AIR;
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(x, y, z, generated));
    }

    /** The Y of the highest block that is not air in the column. */
    public int getHighestBlockYAt(int x, int z) {
        int y = maxHeight - 1;
        while (y > minHeight && getBlockAt(x, y, z).getType() == Material.AIR) {
            y--;
        }
        return y;
    }

    /** Only wolves and primed TNT are ever spawned by the plug-in. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        Entity entity = type == Wolf.class ? new Wolf(location.clone()) : new TNTPrimed(location.clone());
        entities.add(entity);
        return type.cast(entity);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type.getEntityClass());
    }

    /** Every entity spawned in this world, in spawn order. */
    public List<Entity> getEntities() {
        // The live list, unlike Bukkit, which returns a new list on each call.
        return entities;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    /** Nobody listens in the stand-in world, so sounds go nowhere. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** Nobody watches in the stand-in world, so particles go nowhere. */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }
}
