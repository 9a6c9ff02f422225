/*
 * Spawns primed TNT patterns, tamed wolves, teleport effects and a darkness effect directly into a
 * Bukkit world. spawnNukeBlast fires rings of TNT outward from one point on a shared fuse.
 * spawnStrikeTnt reads one block column from the top down and places zero-fuse TNT according to
 * what it finds, using the blast-resistant material set and averageSurfaceHeight to size the
 * charge. The other public methods act around a player: launched wolves, a teleport with sound and
 * particles at both ends, and darkness for others within a radius. All methods are static, and the
 * only state is the constant material set.
 */
package com.zennotix.orbitalstrike;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class StrikeEffects {

    // Blocks that resist TNT explosions and require special handling
    private static final Set<Material> blastResistantBlocks = new HashSet<>(Arrays.asList(
            Material.BEDROCK,
            Material.COMMAND_BLOCK,
            Material.CHAIN_COMMAND_BLOCK,
            Material.REPEATING_COMMAND_BLOCK,
            Material.END_PORTAL,
            Material.END_PORTAL_FRAME,
            Material.END_GATEWAY,
            Material.STRUCTURE_BLOCK,
            Material.JIGSAW,
            Material.BARRIER,
            Material.OBSIDIAN,
            Material.CRYING_OBSIDIAN,
            Material.ANCIENT_DEBRIS,
            Material.NETHERITE_BLOCK,
            Material.ANVIL,
            Material.CHIPPED_ANVIL,
            Material.DAMAGED_ANVIL,
            Material.ENCHANTING_TABLE,
            Material.ENDER_CHEST,
            Material.RESPAWN_ANCHOR,
            Material.REINFORCED_DEEPSLATE
    ));

    /**
     * Tests membership in the set above, which includes bedrock, so callers that treat bedrock
     * differently test for it separately.
     */
    private static boolean isBlastResistant(Material material) {
        return blastResistantBlocks.contains(material);
    }

    /**
     * Counts non-air blocks strictly below startY down to the world's minimum height, treating
     * air, cave air and void air as empty, in the column at the given x and z = 0.
     */
    private static int countBlocksAtX(World world, int x, int startY) {
        int worldMinY = world.getMinHeight();
        int blocksBelow = 0;
        for (int y = startY - 1; y >= worldMinY; y--) {
            Material type = world.getBlockAt(x, y, 0).getType();
            if (type != Material.AIR && type != Material.CAVE_AIR && type != Material.VOID_AIR) {
                blocksBelow++;
            }
        }
        return blocksBelow;
    }

    /**
     * Same count as countBlocksAtX but for any z column; e.g. startY 70 over a fully solid column
     * with minimum height -64 gives 134.
     */
    private static int countBlocksBelow(World world, int x, int z, int startY) {
        int worldMinY = world.getMinHeight();
        int blocksBelow = 0;
        for (int y = startY - 1; y >= worldMinY; y--) {
            Material type = world.getBlockAt(x, y, z).getType();
            if (type != Material.AIR && type != Material.CAVE_AIR && type != Material.VOID_AIR) {
                blocksBelow++;
            }
        }
        return blocksBelow;
    }

    /**
     * Averages the highest block Y at the middle of each chunk in a 5x5 chunk grid around the
     * center, with integer division. Example: centerX 100 lies in chunk 6, so x samples are 72,
     * 88, 104, 120 and 136, and likewise for z, giving 25 samples.
     */
    private static int averageSurfaceHeight(World world, int centerX, int centerZ) {
        int total = 0;
        int samples = 0;
        int chunkRadius = 2;
        int centerChunkX = centerX >> 4;
        int centerChunkZ = centerZ >> 4;
        for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
            for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
                int sampleX = (cx << 4) + 8;
                int sampleZ = (cz << 4) + 8;
                total += world.getHighestBlockYAt(sampleX, sampleZ);
                samples++;
            }
        }
        if (samples == 0) {
            return 64;
        }
        return total / samples;
    }

    public static void spawnNukeBlast(World world, int x, int y, int z, int rings) {
        int fuse = 80;
        double speedFactor = 1.4;
        double yVelocity = -0.03;
        
        // Ring radii in blocks, one entry per ring.
        final int[] ringRadii;
        
        // Radii from the center outward.
        int[] baseRadii = new int[]{12, 22, 32, 42, 52, 62, 72, 82, 92, 102};
        
        // Clamp or extend the radius table to match the rings value.
        if (rings <= baseRadii.length) {
            // Up to 10 rings take a prefix of the table; rings of 0 leaves the array empty so only
            // the core TNT spawns, and a negative value makes copyOf throw.
            ringRadii = Arrays.copyOf(baseRadii, rings);
        } else {
            ringRadii = new int[rings];
            System.arraycopy(baseRadii, 0, ringRadii, 0, baseRadii.length);
            // The extra outer rings: 108, 118, 128, then keep adding +10.
            for (int i = baseRadii.length; i < rings; i++) {
                int ringIndex = i - baseRadii.length;
                ringRadii[i] = 98 + (ringIndex + 1) * 10;
            }
        }
        
        Location center = new Location(world, x + 0.5, y, z + 0.5);
        // The core TNT gets the pellets' 80-tick fuse, and all charges are set to that fuse in the
        // same call.
        TNTPrimed coreTnt = world.spawn(center, TNTPrimed.class);
        coreTnt.setFuseTicks(fuse);
        coreTnt.setVelocity(new Vector(0, yVelocity, 0));
        
        for (int ring = 0; ring < ringRadii.length; ring++) {
            int radius = ringRadii[ring];
            
            // Per-ring density targets:
            // Ring 0: 84, Ring 1: 50, Rings 2..5: 70, Ring 6: 90, Ring 7+: tapered by radius.
            int targetPellets;
            // Example for the tapered branch: ring 7 with radius 82 gives round(164 - 8.4) = 156,
            // capped to 100; because radius grows faster than the subtraction, every ring from 7
            // on reaches the cap.
            if (ring == 0) {
                targetPellets = 84;
            } else if (ring == 1) {
                targetPellets = 50;
            } else if (ring >= 2 && ring <= 5) {
                targetPellets = 70;
            } else if (ring == 6) {
                targetPellets = 90;
            } else {
                // Ring 7+: capped at 100.
                targetPellets = Math.min(100, Math.round(radius * 2 - ring * 1.2f));
            }
            
            double travelTime = fuse; // Approximate "t" in physics formula.
            
            // Each pellet gets its own random heading, so a ring is a random scatter rather than
            // evenly spaced TNT.
            for (int i = 0; i < targetPellets; i++) {
                double angle = Math.random() * 2 * Math.PI;
                
                // Horizontal speed grows with the ring radius over the fuse time.
                double xzVelocity = (radius / travelTime) * speedFactor;
                
                // Horizontal speed is the radius over the 80-tick fuse times 1.4: ring 0 (radius
                // 12) gets 12 / 80 * 1.4 = 0.21 per tick, ring 9 (radius 102) about 1.785.
                double vx = Math.cos(angle) * xzVelocity;
                double vz = Math.sin(angle) * xzVelocity;
                
                // Every pellet starts at the same block-centered point as the core and differs
                // only in velocity.
                Location spawnLoc = new Location(world, x + 0.5, y, z + 0.5);
                TNTPrimed tnt = world.spawn(spawnLoc, TNTPrimed.class);
                tnt.setFuseTicks(fuse);
                tnt.setVelocity(new Vector(vx, yVelocity, vz));
            }
        }
    }

    public static void spawnStrikeTnt(World world, int centerX, int centerZ, int y) {
        int worldMinY = world.getMinHeight();
        int worldMaxY = world.getMaxHeight();
        Material targetType = world.getBlockAt(centerX, y, centerZ).getType();

        // Bedrock center: 20 TNT on top of it.
        if (targetType == Material.BEDROCK) {
            // A bedrock target gets a fixed 20 charges one block above it and skips the column
            // scan.
            for (int i = 0; i < 20; i++) {
                Location loc = new Location(world, centerX + 0.5, y + 1, centerZ + 0.5);
                TNTPrimed tnt = world.spawn(loc, TNTPrimed.class);
                tnt.setFuseTicks(0);
            }
            return;
        }
        
        // Scan the column from top to bottom.
        for (int checkY = worldMaxY - 1; checkY >= worldMinY; checkY--) {
            // columnLoc is centered in the block, so the two fallback TNT below spawn inside the
            // block being scanned.
            Location columnLoc = new Location(world, centerX + 0.5, checkY, centerZ + 0.5);
            Block columnBlock = columnLoc.getBlock();
            
            if (columnBlock.getType() == Material.AIR || 
                columnBlock.getType() == Material.CAVE_AIR || 
                columnBlock.getType() == Material.VOID_AIR) {
                continue;
            }
            
            // Blast-resistant block found.
            if (isBlastResistant(columnBlock.getType())) {
                // Height above the world floor is doubled and capped at 80. Example: obsidian at y
                // = 10 with minimum height -64 gives 74 * 2 = 148, capped to 80. Only a block at
                // the floor itself, height 0, falls back to twice the average surface height, also
                // capped.
                int heightAboveFloor = checkY - worldMinY;
                int tntCount = Math.min(heightAboveFloor > 0 ? heightAboveFloor * 2 : averageSurfaceHeight(world, centerX, centerZ) * 2, 80);
                
                for (int i = 0; i < tntCount; i++) {
                    Location loc = new Location(world, centerX + 0.5, checkY + 1, centerZ + 0.5);
                    TNTPrimed tnt = world.spawn(loc, TNTPrimed.class);
                    tnt.setFuseTicks(0);
                }
                return;
            }
            
            // Breakable block: check whether the next solid block below is blast-resistant (bedrock excluded).
            int belowY = checkY - 1;
            // Integer.MIN_VALUE marks that no qualifying block was found under this one.
            int firstBlastResistantY = Integer.MIN_VALUE;
            // Stops at the first non-air block below; it counts only if blast-resistant and not
            // bedrock, and reaching the floor through air finds nothing.
            while (belowY >= worldMinY) {
                Block belowBlock = world.getBlockAt(centerX, belowY, centerZ);
                if (belowBlock.getType() != Material.AIR && 
                    belowBlock.getType() != Material.CAVE_AIR && 
                    belowBlock.getType() != Material.VOID_AIR) {
                    // Ignore bedrock in the column scan.
                    if (isBlastResistant(belowBlock.getType()) && belowBlock.getType() != Material.BEDROCK) {
                        firstBlastResistantY = belowY;
                        break;
                    }
                    break;
                }
                belowY--;
            }
            
            if (firstBlastResistantY != Integer.MIN_VALUE) {
                // Charges go one block above the resistant block, sized by the same formula as the
                // direct case.
                int heightAboveFloor = firstBlastResistantY - worldMinY;
                int tntCount = Math.min(heightAboveFloor > 0 ? heightAboveFloor * 2 : averageSurfaceHeight(world, centerX, centerZ) * 2, 80);
                
                for (int i = 0; i < tntCount; i++) {
                    Location loc = new Location(world, centerX + 0.5, firstBlastResistantY + 1, centerZ + 0.5);
                    TNTPrimed tnt = world.spawn(loc, TNTPrimed.class);
                    tnt.setFuseTicks(0);
                }
                return;
            }
            
            // No blast-resistant block right below: drop 2 TNT at this block
            // and keep scanning further down the column.
            for (int i = 0; i < 2; i++) {
                // Every breakable block passed on the way down gets its own pair, so a solid
                // breakable column receives two TNT per block until a resistant block or the floor
                // ends the scan.
                TNTPrimed tnt = world.spawn(columnLoc, TNTPrimed.class);
                tnt.setFuseTicks(0);
            }
        }
    }

    public static void spawnWolves(Player player, int count) {
        World world = player.getWorld();
        Location playerLoc = player.getLocation();

        for (int i = 0; i < count; i++) {
            // Spawn at player's location
            Wolf wolf = (Wolf) world.spawnEntity(new Location(world, playerLoc.getX(), playerLoc.getY(), playerLoc.getZ()), EntityType.WOLF);

            // Tame and set owner
            wolf.setOwner(player);
            wolf.setTamed(true);

            // Give wolf armor in the body slot
            ItemStack wolfArmor = new ItemStack(Material.WOLF_ARMOR);
            wolf.getEquipment().setItem(EquipmentSlot.BODY, wolfArmor);

            // Give potion effects
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 3600, 1, false, true)); // 3 min (180s), Speed II
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 3600, 1, false, true)); // 3 min (180s), Strength II
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 9600, 0, false, true)); // 8 min (480s)


            // Set velocity to shoot in random direction
            double angle = Math.random() * 2 * Math.PI;
            // Pitch spans plus or minus π/4, so vertical speed runs from about -0.12 to 0.72 and
            // horizontal speed from about 0.57 to 0.8; on average five launches in six go upward.
            double pitch = (Math.random() - 0.5) * Math.PI * 0.5;
            double speed = 0.8;
            double vx = Math.cos(angle) * Math.cos(pitch) * speed;
            double vy = Math.sin(pitch) * 0.6 + 0.3;
            double vz = Math.sin(angle) * Math.cos(pitch) * speed;
            wolf.setVelocity(new Vector(vx, vy, vz));
        }
    }

    public static void teleportPlayer(Player player, int x, int y, int z, String worldName) {
        World targetWorld = null;
        // A null or unknown world name falls back to the player's current world.
        if (worldName != null) {
            targetWorld = Bukkit.getWorld(worldName);
        }
        if (targetWorld == null) {
            targetWorld = player.getWorld();
        }

        Location currentLoc = player.getLocation();
        // The destination is block-centered on x and z and keeps the player's current yaw and
        // pitch.
        Location destination = new Location(targetWorld, x + 0.5, y, z + 0.5, currentLoc.getYaw(), currentLoc.getPitch());

        // The departure sound and particles play at the old position, in the world being left.
        player.getWorld().playSound(currentLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        // add shifts currentLoc in place; it runs after the sound, so the sound keeps the original
        // position, and currentLoc is not read again.
        player.getWorld().spawnParticle(Particle.PORTAL, currentLoc.add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.5);

        player.teleport(destination);
        // Clearing fall distance right after the teleport keeps a fall built up before it from
        // being applied at the destination.
        player.setFallDistance(0f);

        targetWorld.playSound(destination, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);
        targetWorld.spawnParticle(Particle.PORTAL, destination.clone().add(0, 1, 0), 50, 0.5, 0.5, 0.5, 0.5);
    }

    public static void darkenNearbyPlayers(Player player, int durationSeconds, double radius) {
        Location center = player.getLocation();
        World world = player.getWorld();

        // Seconds convert at 20 ticks each, e.g. 5 seconds gives 100 ticks.
        int durationTicks = durationSeconds * 20;

        // Only players in the caster's world are checked, the caster is skipped, the radius is
        // inclusive, and the effect is darkness at level I.
        for (Player nearbyPlayer : world.getPlayers()) {
            if (nearbyPlayer.equals(player)) continue;
            double distance = nearbyPlayer.getLocation().distance(center);
            if (distance <= radius) {
                nearbyPlayer.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, durationTicks, 0, false, true));
            }
        }
    }
}
