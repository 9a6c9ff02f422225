// Stand-in for the Bukkit API: only the equipment slot the plug-in fills.
package org.bukkit.inventory;

public enum EquipmentSlot {
    BODY
}
