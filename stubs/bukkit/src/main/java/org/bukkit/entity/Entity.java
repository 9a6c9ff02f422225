// Stand-in for the Bukkit API: anything placed in a world, with a position and a velocity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private float fallDistance;

    public Entity(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** A copy, so changing it leaves the entity where it is. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location destination) {
        location = destination.clone();
        return true;
    }

    public Vector getVelocity() {
        // The stored vector, not a copy as in Bukkit, so edits to it change it.
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }
}
