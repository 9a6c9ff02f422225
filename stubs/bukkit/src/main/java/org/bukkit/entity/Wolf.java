// Stand-in for the Bukkit API: a wolf that a player can tame.
package org.bukkit.entity;

import org.bukkit.Location;

public class Wolf extends LivingEntity {

    private Player owner;
    private boolean tamed;

    public Wolf(Location location) {
        super(location);
    }

    public Player getOwner() {
        return owner;
    }

    public void setOwner(Player owner) {
        // Bukkit's setOwner also sets tamed; this stub does not.
        this.owner = owner;
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }
}
