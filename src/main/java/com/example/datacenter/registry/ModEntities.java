/*
 * Registers the technician entity type as a deferred entry, built when the entity registry fires
 * and reachable through its holder once register has hooked the register to the mod bus.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.staff.TechnicianEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity types; the technician's attributes are put by the start class. */
public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, DataCenterMod.MODID);

    /**
     * A creature-category mob with a hitbox 0.6 wide and 1.95 tall; the id passed to build matches
     * the registered id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TechnicianEntity>> TECHNICIAN = ENTITY_TYPES.register("technician",
            () -> EntityType.Builder.<TechnicianEntity>of(TechnicianEntity::new, MobCategory.CREATURE)
                    .sized(0.6f, 1.95f)
                    .build("technician"));

    private ModEntities() {}

    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
