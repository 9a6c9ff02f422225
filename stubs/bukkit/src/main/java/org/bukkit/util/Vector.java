// Stand-in for the Bukkit API: a velocity in blocks per tick.
package org.bukkit.util;

public class Vector {

    /**
     * Fields are final here, unlike Bukkit's Vector, whose setters change it in place.
     */
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
