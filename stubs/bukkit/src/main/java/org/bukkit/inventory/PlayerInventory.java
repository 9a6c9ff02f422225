// Stand-in for the Bukkit API: a player's 36 inventory slots; empty slots hold null.
package org.bukkit.inventory;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    public int getSize() {
        return slots.length;
    }

    /** A copy of the slot array holding the same stacks. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Puts the stack into the first empty slot, without merging it into other stacks. */
    public void addItem(ItemStack item) {
        // When full, the stack is lost; Bukkit returns it as leftover.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = item;
                return;
            }
        }
    }
}
