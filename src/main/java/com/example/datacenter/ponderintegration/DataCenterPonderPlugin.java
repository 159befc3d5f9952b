/*
 * Registers Ponder tutorial scenes for this mod's blocks and items. registerScenes attaches each
 * storyboard from DataCenterPonderScenes to one or more component ids. The scene helper turns bare
 * paths into "datacenter" ids. blocksOfType collects every registered ASIC miner or shelf block by
 * its class instead of by listed names. The pad strings pass through to addStoryBoard unchanged,
 * and PonderIntegration hands an instance of this plugin to the Ponder index.
 */
package com.example.datacenter.ponderintegration;

import com.example.datacenter.asic.AsicMinerBlock;
import com.example.datacenter.asic.AsicShelfBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Package-private, so only code in this package, such as PonderIntegration, can create it.
 */
final class DataCenterPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        // Same namespace string that scene and blocksOfType hardcode when they build or filter
        // ids.
        return "datacenter";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Each call attaches one storyboard to all the ids listed after it; where several ids are
        // given, they share a single scene.
        scene(helper, "pad_5", DataCenterPonderScenes::logBuyer, "log_buyer");
        scene(helper, "pad_5", DataCenterPonderScenes::shop, "shop");
        scene(helper, "pad_5", DataCenterPonderScenes::hostingRack, "hosting_rack");
        scene(helper, "pad_5", DataCenterPonderScenes::miningRig, "mining_rig");

        scene(helper, "pad_7", DataCenterPonderScenes::rack, "rack");
        // The workbench storyboard also serves the "server" id.
        scene(helper, "pad_5", DataCenterPonderScenes::workbench, "workbench", "server");
        scene(helper, "pad_7", DataCenterPonderScenes::cables, "cable_ysty", "cable_lwl", "cable_lwl_16", "cable_superconductor");
        scene(helper, "pad_7", DataCenterPonderScenes::switches, "switch", "switch_advanced", "switch_backbone");
        scene(helper, "pad_5", DataCenterPonderScenes::synthesizer, "synthesizer");
        // One shared scene covers all seven simulation nodes.
        scene(helper, "pad_9", DataCenterPonderScenes::simulationNodes,
                "miner_sim", "terrain_sim", "nether_sim", "end_sim",
                "mob_farm_sim", "animal_farm_sim", "radiation_sim");
        scene(helper, "pad_5", DataCenterPonderScenes::enchantDownloader, "enchant_downloader");
        scene(helper, "pad_5", DataCenterPonderScenes::softwareLab, "software_lab");
        scene(helper, "pad_5", DataCenterPonderScenes::computeInterlock, "compute_interlock");

        // Room enclosure + HVAC
        scene(helper, "pad_7", DataCenterPonderScenes::rooms, "server_panel", "server_panel_vented", "server_door");
        scene(helper, "pad_7", DataCenterPonderScenes::roomFan, "room_fan");
        scene(helper, "pad_5", DataCenterPonderScenes::airConditioner, "air_conditioner");
        scene(helper, "pad_7", DataCenterPonderScenes::splitSystem, "ac_indoor_unit", "ac_outdoor_unit", "refrigerant_pipe");
        scene(helper, "pad_5", DataCenterPonderScenes::heatExchanger, "heat_exchanger");

        // ASIC miners and shelves, collected from the block registry
        helper.forComponents(blocksOfType(block -> block instanceof AsicMinerBlock))
                .addStoryBoard("pad_5", DataCenterPonderScenes::asicMiners);
        // The same registry scan as above, this time for shelf blocks.
        helper.forComponents(blocksOfType(block -> block instanceof AsicShelfBlock))
                .addStoryBoard("pad_5", DataCenterPonderScenes::asicShelf);

        // Container and power
        scene(helper, "pad_7", DataCenterPonderScenes::miningContainer, "mining_container", "container_shell", "container_port");
        scene(helper, "pad_5", DataCenterPonderScenes::gridConnection, "grid_connection");
        scene(helper, "pad_5", DataCenterPonderScenes::ups, "ups");
        scene(helper, "pad_5", DataCenterPonderScenes::greenMeter, "green_meter");

        // Certification
        scene(helper, "pad_5", DataCenterPonderScenes::certificationTerminal, "certification_terminal");

        // Operations / logistics / economy
        scene(helper, "pad_5", DataCenterPonderScenes::alarmPanel, "alarm_panel", "spare_parts_kit");
        scene(helper, "pad_5", DataCenterPonderScenes::salvageBench, "salvage_bench", "thermal_paste");
        scene(helper, "pad_7", DataCenterPonderScenes::workstation, "workstation", "parts_cabinet");
        scene(helper, "pad_5", DataCenterPonderScenes::bankTerminal, "bank_terminal");
        scene(helper, "pad_5", DataCenterPonderScenes::tradingTerminal, "trading_terminal");
    }

    /** Registers {@code board} on the given components within this mod. */
    private static void scene(PonderSceneRegistrationHelper<ResourceLocation> helper, String pad,
                              PonderStoryBoard board, String... ids) {
        List<ResourceLocation> components = new ArrayList<>();
        for (String id : ids) {
            components.add(ResourceLocation.fromNamespaceAndPath("datacenter", id));
        }
        helper.forComponents(components).addStoryBoard(pad, board);
    }

    /**
     * Scans the whole block registry and keeps the ids whose namespace is "datacenter" and whose
     * block passes test. Because && stops early, blocks from other namespaces never reach the
     * predicate. The result follows the registry's iteration order and is empty if nothing
     * matches.
     */
    private static List<ResourceLocation> blocksOfType(Predicate<Block> test) {
        List<ResourceLocation> ids = new ArrayList<>();
        for (Map.Entry<ResourceKey<Block>, Block> entry : BuiltInRegistries.BLOCK.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            if (id.getNamespace().equals("datacenter") && test.test(entry.getValue())) {
                ids.add(id);
            }
        }
        return ids;
    }
}
