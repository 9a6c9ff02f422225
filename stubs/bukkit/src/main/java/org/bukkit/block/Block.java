// Stand-in for the Bukkit API: one block of a world, with a settable type.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final int x;
    private final int y;
    private final int z;
    private Material type;

    public Block(int x, int y, int z, Material type) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }
}
