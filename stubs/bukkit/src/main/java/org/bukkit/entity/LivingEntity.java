// Stand-in for the Bukkit API: an entity that takes potion effects and wears equipment.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {

    private final List<PotionEffect> effects = new ArrayList<>();
    private final EntityEquipment equipment = new EntityEquipment();

    public LivingEntity(Location location) {
        super(location);
    }

    /** Every effect given is kept, in the order given. */
    public boolean addPotionEffect(PotionEffect effect) {
        // Bukkit keeps only one effect per type instead.
        return effects.add(effect);
    }

    public List<PotionEffect> getActivePotionEffects() {
        return effects;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }
}
