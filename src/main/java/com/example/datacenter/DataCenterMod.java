/*
 * Runs once when the mod loads, given the mod event bus and its container. It first fills the
 * deferred registers and the COMMON config, then adds listeners on the mod bus for payloads,
 * capabilities, entity attributes and common setup, which fire later during loading. It also
 * subscribes classes and a tick listener on the game bus. After that, the server-tick listener
 * runs every tick for the life of the server and drives the news, leaderboards, politics and both
 * censuses from here in a fixed order.
 */
package com.example.datacenter;

import com.example.datacenter.endgame.HashCensus;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.endgame.LeaderboardDisplay;
import com.example.datacenter.minersim.SimNode;
import com.example.datacenter.mining.HashrateCensus;
import com.example.datacenter.network.CalendarPacePayload;
import com.example.datacenter.network.CalendarStartPayload;
import com.example.datacenter.network.NetworkHandler;
import com.example.datacenter.news.NewsBroadcaster;
import com.example.datacenter.politics.Politics;
import com.example.datacenter.power.Busway;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModEntities;
import com.example.datacenter.registry.ModFluids;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.shop.ShopCatalogEntries;
import com.example.datacenter.skyworldsintegration.SkyWorldsBridge;
import com.example.datacenter.staff.TechnicianEntity;
import com.example.datacenter.wallet.BalanceCommand;
import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The mod's common entry point. It registers what nothing else registers: the
 * deferred registers, the config, the network payloads, the capabilities, the
 * game-bus listeners without an {@code @EventBusSubscriber}, the per-tick work of
 * the news, leaderboards, census and politics, and the SkyWorlds hooks.
 */
@Mod("datacenter")
public class DataCenterMod {
    public static final String MODID = "datacenter";

    public static final Logger LOGGER = LogUtils.getLogger();

    public DataCenterMod(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModEntities.register(modEventBus);
        ModFluids.register(modEventBus);
        // The COMMON config is registered here, in the constructor. Its values are loaded later by
        // the loader, so code that reads Config should run after loading rather than during this
        // constructor.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Each listener's event type is taken from the parameter of the method reference, so no
        // event class is named here.
        modEventBus.addListener(NetworkHandler::register);
        modEventBus.addListener(this::onRegisterCapabilities);
        modEventBus.addListener(this::onEntityAttributes);
        modEventBus.addListener(this::onCommonSetup);

        // Passing a Class object subscribes that class's static event methods to the game bus. No
        // instance is created.
        NeoForge.EVENT_BUS.register(StarterKit.class);
        NeoForge.EVENT_BUS.register(BalanceCommand.class);
        NeoForge.EVENT_BUS.register(CalendarStartPayload.class);
        NeoForge.EVENT_BUS.register(CalendarPacePayload.class);
        // Post fires after the server has run its own tick, so each call below sees that tick's
        // finished world state.
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
    }

    /**
     * Energy enters a busway run through {@link Busway.Input}; the room fan and ASIC shelf draw
     * from their own store, the ASIC's coolant loop takes water from pipes and the
     * synthesizer's and sim nodes' results are pulled out by hoppers and pipes.
     */
    private void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face of these four machine types exposes the same
        // input. A new Busway.Input wrapper is built on each query around the live block entity.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.MINING_RIG.get(),
                (machine, side) -> new Busway.Input(machine));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.ASIC_MINER.get(),
                (machine, side) -> new Busway.Input(machine));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.RACK.get(),
                (machine, side) -> new Busway.Input(machine));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.HOSTING_RACK.get(),
                (machine, side) -> new Busway.Input(machine));
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.ROOM_FAN.get(),
                (fan, side) -> fan.getEnergyStorage());
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK, ModBlockEntities.ASIC_SHELF.get(),
                (shelf, side) -> shelf.getEnergyStorage());
        // The ASIC miner registers two capabilities: the energy input above and this fluid handler
        // for its coolant. Pipes can feed water from any side.
        event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, ModBlockEntities.ASIC_MINER.get(),
                (machine, side) -> machine.getCoolant());
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.SYNTHESIZER.get(),
                (synthesizer, side) -> synthesizer.getInventory());
        // One registration is made per SimNode constant, so a new constant gets its item handler
        // without changing this method.
        for (SimNode node : SimNode.values())
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, node.type(), (sim, side) -> sim.getItems());
    }

    private void onEntityAttributes(EntityAttributeCreationEvent event) {
        // A living entity type needs its attribute set registered before it can be spawned.
        event.put(ModEntities.TECHNICIAN.get(), TechnicianEntity.createAttributes().build());
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // The news reads the catalogue once and caches it, so the shop is filled first.
        ShopCatalogEntries.registerAll();
        SkyWorldsBridge.register();
    }

    /**
     * The six calls run in this order on every tick. The two census endTick calls come last, after
     * the news, leaderboard and politics ticks have run.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        NewsBroadcaster.tick(event.getServer());
        LeaderboardDisplay.tick(event.getServer());
        Leaderboard.endTick(event.getServer());
        Politics.tick(event.getServer());
        HashrateCensus.endTick();
        HashCensus.endTick();
    }
}
