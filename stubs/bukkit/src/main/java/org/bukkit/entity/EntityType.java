// Stand-in for the Bukkit API: only the entity type the plug-in spawns by type.
package org.bukkit.entity;

public enum EntityType {
    WOLF(Wolf.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
