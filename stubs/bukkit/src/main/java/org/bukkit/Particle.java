// Stand-in for the Bukkit API: only the particle the plug-in shows.
package org.bukkit;

public enum Particle {
    PORTAL
}
