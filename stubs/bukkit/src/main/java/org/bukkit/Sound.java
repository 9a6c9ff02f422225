// Stand-in for the Bukkit API: only the sound the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT
}
