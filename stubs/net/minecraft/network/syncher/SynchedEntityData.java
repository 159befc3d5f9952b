// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, ids numbered along the class hierarchy.
package net.minecraft.network.syncher;

import java.util.*;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_POOL = new HashMap<>();

    private final SyncedDataHolder entity;
    private final Object[] items;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, Object[] items) {
        this.entity = entity;
        this.items = items;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_POOL.containsKey(owner)) {
            id = ID_POOL.get(owner) + 1;
        } else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_POOL.containsKey(c)) {
                    id = ID_POOL.get(c) + 1;
                    break;
                }
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        ID_POOL.put(owner, id);
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (accessor.id() >= items.length || items[accessor.id()] == null) {
            throw new IllegalArgumentException("Unknown data value " + accessor.id() + " for " + entity);
        }
        return (T) items[accessor.id()];
    }

    /**
     * Unlike the library, a change here does not call the entity's onSyncedDataUpdated.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!value.equals(get(accessor))) {
            items[accessor.id()] = accessor.serializer().copy(value);
            isDirty = true;
        }
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, Object> items = new HashMap<>();

        public Builder(SyncedDataHolder entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            items.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            // Ids with no defined value stay null slots, which get then rejects; the library's
            // build throws at once for such gaps.
            int size = items.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] values = new Object[size];
            items.forEach((id, v) -> values[id] = v);
            return new SynchedEntityData(entity, values);
        }
    }
}
