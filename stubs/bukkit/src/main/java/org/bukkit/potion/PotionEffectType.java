// Stand-in for the Bukkit API: only the effect types the plug-in gives.
package org.bukkit.potion;

public enum PotionEffectType {
    SPEED, STRENGTH, FIRE_RESISTANCE, DARKNESS
}
