/*
 * Client-only half of the mod: it wires key input, menu screens, renderers and fluid visuals into
 * NeoForge and sends wallet requests to the server. FML builds the class once through its
 * constructor, which registers the config screen and, when Ponder is present, the Ponder
 * integration. The static handlers are found through the subscriber annotation and each runs when
 * its event fires. WALLET_KEY is the one piece of shared state: registered in
 * onRegisterKeyMappings, then drained every client tick, where each queued press becomes one
 * OpenWalletPayload sent to the server.
 */
package com.example.datacenter;

import com.example.datacenter.client.render.PartsCabinetRenderer;
import com.example.datacenter.client.screen.MiningRigScreen;
import com.example.datacenter.client.screen.RackScreen;
import com.example.datacenter.client.screen.ShopScreen;
import com.example.datacenter.client.screen.SynthesizerScreen;
import com.example.datacenter.client.screen.WorkbenchScreen;
import com.example.datacenter.network.OpenWalletPayload;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Limiting the mod entry and the subscriber to Dist.CLIENT keeps this class, and the client-only
 * classes it touches such as Minecraft and the screens, from loading on a dedicated server.
 */
@Mod(value = "datacenter", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "datacenter", value = Dist.CLIENT)
public class DataCenterModClient {
    /** Opens the wallet anywhere; B by default. */
    static final KeyMapping WALLET_KEY = new KeyMapping("key.datacenter.wallet", 'B', "key.categories.datacenter");

    /**
     * FML calls this once at mod construction and passes the container for this mod, which is
     * where the extension points below are attached.
     */
    public DataCenterModClient(ModContainer container) {
        // Allows NeoForge to create a config screen for this mod's configs.
        // The config screen is accessed by going to the Mods screen > clicking on your mod > clicking on config.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // The Ponder integration is only reached inside this check, so its Ponder-dependent code
        // runs only when a mod with id "ponder" is loaded and is skipped otherwise.
        if (net.neoforged.fml.ModList.get().isLoaded("ponder")) {
            com.example.datacenter.ponderintegration.PonderIntegration.register();
        }
    }

    /**
     * Runs once during client setup and only writes to the shared mod logger; nothing else depends
     * on it.
     */
    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Some client setup code
        DataCenterMod.LOGGER.info("HELLO FROM CLIENT SETUP");
        // Reads the name of the user the client is running as, so the log shows which account
        // started the game.
        DataCenterMod.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    /**
     * Registration adds WALLET_KEY to the game's key list; onClientTick polls this same static
     * instance, so both handlers must keep using the one field.
     */
    @SubscribeEvent
    static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(WALLET_KEY);
    }

    /** Each press of the wallet key asks the server to open the wallet. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        while (WALLET_KEY.consumeClick()) PacketDistributor.sendToServer(OpenWalletPayload.INSTANCE);
    }

    /**
     * Bind each {@link MenuType} to the screen class that renders it.
     */
    @SubscribeEvent
    static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Each factory gets the menu the server opened, the player's inventory and the title, and
        // must return the screen that draws that menu; the screen constructors therefore take
        // these three arguments in this order.
        event.register(ModMenuTypes.RACK.get(),
                (menu, inv, title) -> new RackScreen(menu, inv, title));
        event.register(ModMenuTypes.WORKBENCH.get(),
                (menu, inv, title) -> new WorkbenchScreen(menu, inv, title));
        event.register(ModMenuTypes.SYNTHESIZER.get(),
                (menu, inv, title) -> new SynthesizerScreen(menu, inv, title));
        // The menu types below follow the same pattern, one screen class per menu type, apart from
        // SHOP, which chooses between two screens.
        event.register(ModMenuTypes.MINING_RIG.get(),
                (menu, inv, title) -> new MiningRigScreen(menu, inv, title));
        // One menu, two screens: a remote shop menu opens the wallet screen,
        // otherwise the regular shop screen.
        event.register(ModMenuTypes.SHOP.get(),
                (menu, inv, title) -> menu.isRemote()
                        ? new com.example.datacenter.client.screen.WalletScreen(menu, inv, title)
                        : new ShopScreen(menu, inv, title));
        // From here on the screen classes are written with full package names instead of imports;
        // this makes no difference to what is registered.
        event.register(ModMenuTypes.ASIC_MINER.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.AsicMinerScreen(menu, inv, title));
        event.register(ModMenuTypes.HOSTING_RACK.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.HostingRackScreen(menu, inv, title));
        event.register(ModMenuTypes.MINER_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.MinerSimScreen(menu, inv, title));
        event.register(ModMenuTypes.ANIMAL_FARM_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.AnimalFarmScreen(menu, inv, title));
        event.register(ModMenuTypes.MOB_FARM_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.MobFarmScreen(menu, inv, title));
        event.register(ModMenuTypes.NETHER_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.NetherSimScreen(menu, inv, title));
        event.register(ModMenuTypes.END_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.EndSimScreen(menu, inv, title));
        event.register(ModMenuTypes.TERRAIN_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.TerrainSimScreen(menu, inv, title));
        event.register(ModMenuTypes.RADIATION_SIM.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.RadiationSimScreen(menu, inv, title));
        event.register(ModMenuTypes.REORDER.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.ReorderScreen(menu, inv, title));
        event.register(ModMenuTypes.ROOM_FAN.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.RoomFanScreen(menu, inv, title));
        event.register(ModMenuTypes.SALVAGE_BENCH.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.SalvageBenchScreen(menu, inv, title));
        event.register(ModMenuTypes.CERTIFICATION_TERMINAL.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.CertificationTerminalScreen(menu, inv, title));
        event.register(ModMenuTypes.ALARM_PANEL.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.AlarmPanelScreen(menu, inv, title));
        event.register(ModMenuTypes.WORKSTATION.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.WorkstationScreen(menu, inv, title));
        event.register(ModMenuTypes.PARTS_CABINET.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.PartsCabinetScreen(menu, inv, title));
        event.register(ModMenuTypes.TECHNICIAN.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.TechnicianScreen(menu, inv, title));
        event.register(ModMenuTypes.MINING_CONTAINER.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.MiningContainerScreen(menu, inv, title));
        // These full references name the same ModMenuTypes class that is imported above.
        event.register(com.example.datacenter.registry.ModMenuTypes.TRADING_TERMINAL.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.TradingTerminalScreen(menu, inv, title));
        event.register(com.example.datacenter.registry.ModMenuTypes.BANK_TERMINAL.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.BankTerminalScreen(menu, inv, title));
        event.register(com.example.datacenter.registry.ModMenuTypes.GRID_CONNECTION.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.GridConnectionScreen(menu, inv, title));
        event.register(com.example.datacenter.registry.ModMenuTypes.ENCHANT_DOWNLOADER.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.EnchantDownloaderScreen(menu, inv, title));
        event.register(com.example.datacenter.registry.ModMenuTypes.SOFTWARE_LAB.get(),
                (menu, inv, title) -> new com.example.datacenter.client.screen.SoftwareLabScreen(menu, inv, title));
        // AE2 integration screens (only when AE2 is loaded).
        if (net.neoforged.fml.ModList.get().isLoaded("ae2")) {
            // AE2 screens are registered through the same event, and only when "ae2" is loaded, so
            // AE2 classes are never reached without AE2 present.
            com.example.datacenter.ae2integration.Ae2ClientIntegration.registerScreens(event);
        }
    }

    /**
     * Registers a dedicated render buffer for the glow render type.
     */
    @SubscribeEvent
    static void onRegisterRenderBuffers(net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent event) {
            // Gives the GLOW render type its own buffer in the client's buffer source, so vertices
            // drawn with it are gathered in a dedicated buffer rather than a shared one.
            event.registerRenderBuffer(com.example.datacenter.client.render.GlowRenderType.GLOW);
        }

    /**
     * Binds entity and block entity types to the renderers that draw them; each constructor
     * reference is called with the renderer context when renderers are built.
     */
    @SubscribeEvent
    static void onRegisterRenderers(net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
        // The technician entity is drawn by TechnicianRenderer, built from the entity renderer
        // context.
        event.registerEntityRenderer(com.example.datacenter.registry.ModEntities.TECHNICIAN.get(),
                com.example.datacenter.client.render.TechnicianRenderer::new);
        // Rack, mining rig and hosting rack all use BladeCabinetRenderer; each registration
        // creates its own instance, and the generic signature requires that renderer to accept all
        // three block entity types.
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.RACK.get(),
                com.example.datacenter.client.render.BladeCabinetRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.MINING_RIG.get(),
                com.example.datacenter.client.render.BladeCabinetRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.HOSTING_RACK.get(),
                com.example.datacenter.client.render.BladeCabinetRenderer::new);
        // ASIC shelves get their own renderer, separate from the blade cabinet one.
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.ASIC_SHELF.get(),
                com.example.datacenter.client.render.AsicShelfRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.PARTS_CABINET.get(),
                PartsCabinetRenderer::new);
        // The sim nodes and the enchant downloader share one renderer.
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.MINER_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        // Each sim block entity type below is registered separately against the shared renderer; a
        // new sim node type needs its own line here to be drawn.
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.NETHER_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.END_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.TERRAIN_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.MOB_FARM_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.ANIMAL_FARM_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.RADIATION_SIM.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        // The enchant downloader reuses SimNodeRenderer too, so that renderer must accept this
        // block entity type as well.
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.ENCHANT_DOWNLOADER.get(),
                com.example.datacenter.client.render.SimNodeRenderer::new);
        // The room fan is the only type drawn by RoomFanRenderer.
        event.registerBlockEntityRenderer(com.example.datacenter.registry.ModBlockEntities.ROOM_FAN.get(),
                com.example.datacenter.client.render.RoomFanRenderer::new);
    }

    /**
     * Hot water's still and flowing textures and tint, registered as client
     * extensions for its fluid type.
     */
    @SubscribeEvent
    static void onRegisterClientExtensions(net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent event) {
        // The anonymous extension supplies the client-side look of one fluid type; the second
        // argument ties it to HOT_WATER_TYPE, so no other fluid is affected.
        event.registerFluidType(new net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions() {
            @Override public net.minecraft.resources.ResourceLocation getStillTexture() {
                // The still texture is the sprite "datacenter:block/hot_water_still", which
                // resolves to textures/block/hot_water_still.png in the mod's assets and must be
                // on the block atlas to show.
                return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "datacenter", "block/hot_water_still");
            }

            // Flowing hot water uses the separate "block/hot_water_flow" sprite, drawn on fluid
            // sides and slopes, while the still one covers level surfaces.
            @Override public net.minecraft.resources.ResourceLocation getFlowingTexture() {
                return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "datacenter", "block/hot_water_flow");
            }

            // Opaque ARGB tint (0xE8875A) for hot water.
            @Override public int getTintColor() { return 0xFFE8_875A; }
        }, com.example.datacenter.registry.ModFluids.HOT_WATER_TYPE.get());
    }
}
