/*
 * Registers the mod's menu types as deferred entries, each built around a client factory that
 * rebuilds the menu on the client side. Menus with their own classes register through menu. The
 * many machines that share MachineMenu register through machine, which hands the factory the type
 * it belongs to, so one class can serve every id. Nothing is added until register hooks the
 * register to the mod bus.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.asic.AsicMinerMenu;
import com.example.datacenter.enchant.EnchantDownloaderMenu;
import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.shop.ReorderMenu;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.staff.TechnicianMenu;
import com.example.datacenter.staff.WorkstationMenu;
import com.example.datacenter.synthesizer.SynthesizerMenu;
import com.example.datacenter.workbench.WorkbenchMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu types; each client constructor reads the extra data its opener writes (a block pos, unless noted). */
public final class ModMenuTypes {
    /**
     * Holds every menu type below until register is called with the mod bus.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, DataCenterMod.MODID);

    /**
     * Each constructor reference here must match the shape of a client factory: container id,
     * player inventory and the extra-data buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MiningRigMenu>> MINING_RIG = menu("mining_rig", MiningRigMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<AsicMinerMenu>> ASIC_MINER = menu("asic_miner", AsicMinerMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<SynthesizerMenu>> SYNTHESIZER = menu("synthesizer", SynthesizerMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<EnchantDownloaderMenu>> ENCHANT_DOWNLOADER = menu("enchant_downloader", EnchantDownloaderMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<WorkbenchMenu>> WORKBENCH = menu("workbench", WorkbenchMenu::new);
    /** Pos, then whether the menu was opened remotely. */
    public static final DeferredHolder<MenuType<?>, MenuType<ShopMenu>> SHOP = menu("shop", ShopMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<ReorderMenu>> REORDER = menu("reorder", ReorderMenu::new);
    public static final DeferredHolder<MenuType<?>, MenuType<WorkstationMenu>> WORKSTATION = menu("workstation", WorkstationMenu::new);
    /** The technician's entity id. */
    public static final DeferredHolder<MenuType<?>, MenuType<TechnicianMenu>> TECHNICIAN = menu("technician", TechnicianMenu::new);

    /**
     * Each machine call makes a distinct type for one id, although every one of them builds a
     * MachineMenu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> RACK = machine("rack");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> HOSTING_RACK = machine("hosting_rack");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MINER_SIM = machine("miner_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> TERRAIN_SIM = machine("terrain_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> NETHER_SIM = machine("nether_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> END_SIM = machine("end_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MOB_FARM_SIM = machine("mob_farm_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> ANIMAL_FARM_SIM = machine("animal_farm_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> RADIATION_SIM = machine("radiation_sim");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> ROOM_FAN = machine("room_fan");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> SALVAGE_BENCH = machine("salvage_bench");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> CERTIFICATION_TERMINAL = machine("certification_terminal");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> ALARM_PANEL = machine("alarm_panel");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> PARTS_CABINET = machine("parts_cabinet");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MINING_CONTAINER = machine("mining_container");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> TRADING_TERMINAL = machine("trading_terminal");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> BANK_TERMINAL = machine("bank_terminal");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> GRID_CONNECTION = machine("grid_connection");
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> SOFTWARE_LAB = machine("software_lab");

    private ModMenuTypes() {}

    /**
     * Wraps the client constructor, so the menu type can pass the opener's extra data to it on the
     * client.
     */
    private static <M extends AbstractContainerMenu> DeferredHolder<MenuType<?>, MenuType<M>> menu(String id, IContainerFactory<M> client) {
        return MENUS.register(id, () -> IMenuTypeExtension.create(client));
    }

    /** A plain machine menu; its client constructor needs the type it is being built for. */
    @SuppressWarnings("unchecked")
    private static DeferredHolder<MenuType<?>, MenuType<MachineMenu>> machine(String id) {
        // A one-element array lets the factory lambda refer to the type it is about to become: the
        // lambda is made before the type exists, so it cannot capture the type directly. Each call
        // gets its own array, which keeps one id's type out of another id's menus.
        MenuType<MachineMenu>[] self = new MenuType[1];
        // The supplier stores the new type in the array as it returns it; the factory reads the
        // slot only when a client menu is built, which needs registration to have run, so by then
        // the slot is set.
        return MENUS.register(id, () -> self[0] = IMenuTypeExtension.create(
                (containerId, inventory, data) -> new MachineMenu(self[0], containerId, inventory, data)));
    }

    /**
     * Call once with the mod bus during setup.
     */
    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
