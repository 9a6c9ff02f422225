/*
 * Runs the plugin's commands through Bukkit.dispatchCommand against the host that startHost
 * starts, then inspects the player's messages and inventory and the entities in the world. give
 * fills one inventory slot with a stack, and tntAt counts the entities at a given height.
 */
package com.zennotix.orbitalstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.host.StandInHost;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job through the plugin's own command handling in the stand-in host, whose player Steve
 * stands on stone (surface Y 64, bedrock at Y -64) at 0 0 looking straight down, plus the rules
 * the jobs rest on. The config asks 64 TNT and 1 netherite block for the nuke, 16 TNT for the stab.
 */
public class OrbitalStrikeTest {

    private Player player;
    private World world;

    @Before
    public void startHost() throws ReflectiveOperationException {
        player = StandInHost.start();
        world = player.getWorld();
    }

    private void give(int slot, Material material, int amount) {
        player.getInventory().setItem(slot, new ItemStack(material, amount));
    }

    private long tntAt(int y) {
        // Counts every entity whose Y equals the height exactly, whatever its type.
        return world.getEntities().stream().filter(e -> e.getLocation().getY() == y).count();
    }

    @Test
    public void craftfAloneListsTheRecipesInConfigOrder() {
        Bukkit.dispatchCommand(player, "craftf");
        // Message indexes 3 and 7 hold the nuke and stab ingredient lines; TNT comes before
        // netherite because PluginConfig keeps the config's order in a LinkedHashMap.
        assertEquals("§7  x64 Tnt, x1 Netherite Block", player.getMessages().get(3));
        assertEquals("§7  x16 Tnt", player.getMessages().get(7));
    }

    @Test
    public void nukeWithoutIngredientsIsRefusedWithTheRecipeList() {
        // 63 TNT is one short of 64, so the shot is refused: the recipe heading is sent, nothing
        // spawns and the slot keeps all 63.
        give(0, Material.TNT, 63);
        give(1, Material.NETHERITE_BLOCK, 1);
        Bukkit.dispatchCommand(player, "craftf nuke");
        assertTrue(player.getMessages().contains("§6§l=== Orbital Strike Crafting Recipes ==="));
        assertTrue(world.getEntities().isEmpty());
        assertEquals(63, player.getInventory().getItem(0).getAmount());
    }

    @Test
    public void nukeCountsStacksTogetherDrainsThemInSlotOrderAndFiresTheRings() {
        // The 40 + 30 + 5 = 75 TNT count together. Taking 64 empties slot 0 (40) and then takes 24
        // from slot 2, leaving 6, and slot 3 keeps its 5.
        give(0, Material.TNT, 40);
        give(1, Material.NETHERITE_BLOCK, 1);
        give(2, Material.TNT, 30);
        give(3, Material.TNT, 5);
        Bukkit.dispatchCommand(player, "craftf nuke");
        PlayerInventory inventory = player.getInventory();
        assertNull(inventory.getItem(0));
        assertNull(inventory.getItem(1));
        assertEquals(6, inventory.getItem(2).getAmount());
        assertEquals(5, inventory.getItem(3).getAmount());
        // The core TNT plus 3 rings of 84, 50 and 70 pellets, 30 blocks above the target.
        assertEquals(1 + 84 + 50 + 70, tntAt(64 + 30));
        // The total equals the count at that height, so nothing else was spawned.
        assertEquals(1 + 84 + 50 + 70, world.getEntities().size());
    }

    @Test
    public void stabChargesTheColumnAndStopsOnTheFirstBlastResistantBlock() {
        give(0, Material.TNT, 16);
        // Y -1 is a real height, so it must not be taken for "no blast-resistant block found".
        world.getBlockAt(0, -1, 0).setType(Material.OBSIDIAN);
        Bukkit.dispatchCommand(player, "craftf stab");
        assertNull(player.getInventory().getItem(0));
        // Each height from 1 to 64 gets two TNT and Y 0 gets 80; the total of 208 proves nothing
        // was spawned at or below the obsidian.
        for (int y = 1; y <= 64; y++) {
            assertEquals(2, tntAt(y));
        }
        assertEquals(80, tntAt(0));
        assertEquals(64 * 2 + 80, world.getEntities().size());
    }

    @Test
    public void nukeRingsPastTheTenthGrowFrom108InStepsOf10() {
        StrikeEffects.spawnNukeBlast(world, 0, 100, 0, 12);
        Set<Long> radii = new TreeSet<>();
        // The first entity is the core TNT and is skipped; each pellet's horizontal speed times 80
        // / 1.4 gives back its ring's radius.
        for (Entity tnt : world.getEntities().subList(1, world.getEntities().size())) {
            radii.add(Math.round(Math.hypot(tnt.getVelocity().getX(), tnt.getVelocity().getZ()) * 80 / 1.4));
        }
        // The first ten rings run from 12 to 102 in steps of 10, and rings 11 and 12 come out at
        // 108 and 118.
        assertEquals(new TreeSet<>(List.of(12L, 22L, 32L, 42L, 52L, 62L, 72L, 82L, 92L, 102L, 108L, 118L)), radii);
    }

    @Test
    public void wolvesComeTamedArmouredAndBuffedInTheConfiguredNumber() {
        Bukkit.dispatchCommand(player, "strike wolves");
        // With no count given, the configured wolf-count is used, which the test expects to be 3.
        assertEquals(3, world.getEntities().size());
        Wolf wolf = (Wolf) world.getEntities().get(0);
        assertTrue(wolf.isTamed());
        assertEquals(player, wolf.getOwner());
        assertEquals(Material.WOLF_ARMOR, wolf.getEquipment().getItem(EquipmentSlot.BODY).getType());
        assertEquals(3, wolf.getActivePotionEffects().size());
    }

    @Test
    public void teleportToAnUnknownWorldLandsInThePlayersOwnWorld() {
        // "nowhere" is not a loaded world, so the player stays in their own world. X and Z are
        // centred on the block (10.5, -4.5), Y stays 70 and the pitch is 90, looking straight
        // down.
        Bukkit.dispatchCommand(player, "strike teleport 10 70 -5 nowhere");
        Location location = player.getLocation();
        assertEquals(world, location.getWorld());
        assertEquals(List.of(10.5, 70.0, -4.5, 90.0), List.of(location.getX(), location.getY(), location.getZ(), (double) location.getPitch()));
    }

    @Test
    public void darknessReachesPlayersUpToTheRadiusAndNoFurther() {
        // The first player stands exactly the radius away along X, and the second, one block
        // further along Z, is just outside it, so the radius check includes its boundary.
        Player atRadius = new Player("Alex", new Location(world, 20.5, 65, 0.5));
        Player beyond = new Player("Bob", new Location(world, 20.5, 65, 1.5));
        Bukkit.getOnlinePlayers().addAll(List.of(atRadius, beyond));
        Bukkit.dispatchCommand(player, "strike darkness");
        PotionEffect darkness = atRadius.getActivePotionEffects().get(0);
        assertEquals(PotionEffectType.DARKNESS, darkness.getType());
        // The expected 200 ticks are ten seconds at the game's 20 ticks per second; the player who
        // ran the command gets no effect.
        assertEquals(10 * 20, darkness.getDuration());
        assertTrue(beyond.getActivePotionEffects().isEmpty());
        assertTrue(player.getActivePotionEffects().isEmpty());
    }

    @Test
    public void badArgumentsGetTheUsage() {
        // "many" makes Integer.parseInt throw, onCommand returns false, and the usage line is the
        // only message the player gets.
        Bukkit.dispatchCommand(player, "strike wolves many");
        assertEquals(List.of("/strike wolves [count] | teleport <x> <y> <z> [world] | darkness [seconds] [radius]"), player.getMessages());
    }
}
