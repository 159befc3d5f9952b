/*
 * Builds Ponder tutorial scenes for the blocks and items registered under the "datacenter"
 * namespace, one package-private static method per scene. Every scene method calls open first and
 * markAsFinished last. In between it places blocks with put, captions them with say and shows
 * right-clicks with click. Each helper appends instructions and then idles, so the order of calls
 * is the playback order, and the sum of the idles is the scene's length. Blocks and items are
 * looked up in the registry by path, and their states are set through with(), which matches
 * properties by name and string value and skips any a block lacks. Caption and click positions are
 * always grid coordinates on the base plate that open configures.
 */
package com.example.datacenter.ponderintegration;

import java.util.Optional;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * The Ponder scenes for the mod's machines.
 */
final class DataCenterPonderScenes {

    /**
     * The serialized name that machine() writes into every machine's "facing" property. It has to
     * be a value that property can parse; otherwise with() leaves the default facing in place.
     */
    private static final String FRONT = "south";

    // ticks a caption stays on screen
    private static final int READ = 90;

    /**
     * Holds only static scene methods, so the constructor is private and there are no instances.
     */
    private DataCenterPonderScenes() {
    }

    /**
     * Each scene takes the builder that instructions are appended to and the util used for grid
     * positions, selections and vectors. The scene's length is the sum of the idles: here 10
     * (open) + 8 (put) + 100 (say) + 45 (click) + 3 × 100 (say) = 463 ticks.
     */
    static void logBuyer(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "log_buyer", "Selling timber at the Log Buyer", 5);
        // On a plate of size 5, x and z run from 0 to 4, so 2 centres the machine.
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("log_buyer"));
        say(scene, u, at, "The Log Buyer pays cash for timber - no power needed");
        // The click shows a vanilla oak log in the hand, built directly rather than looked up
        // through item().
        click(scene, u, at, new ItemStack(Items.OAK_LOG));
        say(scene, u, at, "Right-click it with logs, sticks or saplings: five dollars a log to begin with, paid instantly");
        say(scene, u, at, "Every sale pushes the price down for good, until it settles at fifty cents a log");
        say(scene, u, at, "Right-click empty-handed to read the board. The first couple of thousand logs are the good money - spend it on hardware");
        // Closes the scene after the last caption's idle, so that caption is fully read before the
        // scene ends.
        scene.markAsFinished();
    }

    static void shop(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "shop", "Buying hardware at the Shop", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("shop"));
        say(scene, u, at, "The Shop sells real hardware at real launch prices - each part appears on the day its real counterpart shipped");
        // ItemStack.EMPTY makes click() skip withItem, so the overlay shows a bare right-click
        // with nothing in hand.
        click(scene, u, at, ItemStack.EMPTY);
        say(scene, u, at, "Machines - racks, rigs and nodes - are sold here and nowhere else");
        say(scene, u, at, "Prices creep up every day. Selling pays back 80% of today's price, scaled by the part's condition");
        scene.markAsFinished();
    }

    static void hostingRack(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "hosting_rack", "Earning rent with a Hosting Rack", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("hosting_rack"));
        say(scene, u, at, "A Hosting Rack rents out the servers you slide into it");
        // item() resolves the path in the "datacenter" namespace, so this stack is whatever is
        // registered there under "server".
        click(scene, u, at, item("server"));
        say(scene, u, at, "Give it power and it earns - nothing has to be connected downstream. The easiest reliable money early on");
        say(scene, u, at, "Compute earns per byte, storage per gigabyte. Storage rents fall every year, so early on drives pay best");
        scene.markAsFinished();
    }

    static void miningRig(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "mining_rig", "Mining with a Mining Rig", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("mining_rig"));
        say(scene, u, at, "A Mining Rig has five bays like a Rack, but its servers mine");
        click(scene, u, at, item("server"));
        say(scene, u, at, "Pick one algorithm for the whole rig. Each is offered only once its coin exists on the calendar");
        say(scene, u, at, "Your share of a block is your hashrate against the real network of that day. Coins land in your Wallet - sell them there");
        scene.markAsFinished();
    }

    /**
     * The plate is 7 wide here rather than 5 because the scene needs room for neighbours on both
     * sides, and (3,1,3) is its centre.
     */
    static void rack(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "rack", "Turning power into compute with a Rack", 7);
        BlockPos at = u.grid().at(3, 1, 3);
        put(scene, u, at, machine("rack"));
        say(scene, u, at, "A Rack turns power into compute with every server in its five bays");
        say(scene, u, at, "The front is the intake and shows the blades and their lights. The back is the exhaust - keep both free");

        // The cable sits directly east of the rack and the synthesizer east of the cable, so the
        // row reads rack, cable, consumer from west to east.
        BlockPos cable = u.grid().at(4, 1, 3);
        BlockPos sink = u.grid().at(5, 1, 3);
        // Setting the west and east flags makes the cable render joined to the rack on one side
        // and the synthesizer on the other.
        put(scene, u, cable, connected("cable_ysty", Direction.WEST, Direction.EAST));
        put(scene, u, sink, machine("synthesizer"));
        say(scene, u, cable, "Compute leaves through cables on any side. With nothing downstream, a rack idles at a fifth of its draw");

        // neighbouring machines that share spare power over their sides
        put(scene, u, u.grid().at(2, 1, 3), machine("rack"));
        // Placed directly above the rack at y=2, so there is a neighbour on a vertical side as
        // well as the horizontal one at x=2.
        put(scene, u, u.grid().at(3, 2, 3), machine("hosting_rack"));
        say(scene, u, at, "Racks, Mining Rigs and Hosting Racks share spare power on every side, so a whole row runs off one cable");
        scene.markAsFinished();
    }

    static void workbench(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "workbench", "Assembling servers at the Workbench", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("workbench"));
        say(scene, u, at, "The Workbench is the only place a server is assembled or changed");
        click(scene, u, at, item("server"));
        say(scene, u, at, "Put a Server Case in the top slot and a mainboard beside it - the board appears with a slot at every real connector");
        say(scene, u, at, "A warning tells you when the power supplies cannot carry the load, or a GPU has no CPU to boot with");
        scene.markAsFinished();
    }

    static void cables(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "cables", "Carrying compute through cables", 7);
        BlockPos rack = u.grid().at(1, 1, 3);
        put(scene, u, rack, machine("rack"));
        // Fills x=2 to 4 with cable, bridging the rack at x=1 and the synthesizer at x=5. The same
        // three positions are replaced in place further down.
        for (int x = 2; x <= 4; x++) {
            put(scene, u, u.grid().at(x, 1, 3), connected("cable_ysty", Direction.WEST, Direction.EAST));
        }
        put(scene, u, u.grid().at(5, 1, 3), machine("synthesizer"));

        BlockPos at = u.grid().at(3, 1, 3);
        say(scene, u, at, "Cables carry compute from a Rack to whatever consumes it");
        say(scene, u, at, "Every cable has a real bandwidth, and a run delivers no more than its narrowest link can carry");

        // Replaces the already visible cable run with another cable block that has the same
        // west/east joins, so no showSection is needed. This is the only call in the class that
        // passes true as the last argument, Ponder's particle flag, which makes the swap visible.
        scene.world().setBlocks(u.select().fromTo(2, 1, 3, 4, 1, 3),
            connected("cable_lwl", Direction.WEST, Direction.EAST), true);
        // Gives the replacement a moment on screen before the next caption covers it.
        scene.idle(20);
        say(scene, u, at, "Seven tiers, from telephone wire to superconductor. Copper does for a first rack - a data center runs on fibre");
        scene.markAsFinished();
    }

    static void switches(SceneBuilder scene, SceneBuildingUtil u) {
        // The layout is rack, cable, switch, cable, consumer along x=1 to 5, so the switch at x=3
        // sits between two cable runs.
        open(scene, "switches", "Joining cable runs with a Switch", 7);
        put(scene, u, u.grid().at(1, 1, 3), machine("rack"));
        put(scene, u, u.grid().at(2, 1, 3), connected("cable_lwl", Direction.WEST, Direction.EAST));
        BlockPos at = u.grid().at(3, 1, 3);
        put(scene, u, at, machine("switch"));
        put(scene, u, u.grid().at(4, 1, 3), connected("cable_lwl", Direction.WEST, Direction.EAST));
        put(scene, u, u.grid().at(5, 1, 3), machine("synthesizer"));

        say(scene, u, at, "A Switch joins cable runs. Its backplane caps what it can pass each tick, whatever is plugged in");
        say(scene, u, at, "Good fibre through a basic switch is a basic-switch run - buy the switch that fits the load");
        say(scene, u, at, "Switches need power too");
        scene.markAsFinished();
    }

    static void synthesizer(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "synthesizer", "Making items from compute", 5);
        // Rack, one cable and the machine at x=1 to 3 form the minimal compute-fed layout. The
        // enchant_downloader, software_lab and compute_interlock scenes reuse it.
        put(scene, u, u.grid().at(1, 1, 2), machine("rack"));
        put(scene, u, u.grid().at(2, 1, 2), connected("cable_ysty", Direction.WEST, Direction.EAST));
        BlockPos at = u.grid().at(3, 1, 2);
        put(scene, u, at, machine("synthesizer"));
        say(scene, u, at, "The Synthesizer turns compute into an item of your choice");
        click(scene, u, at, ItemStack.EMPTY);
        say(scene, u, at, "Pick from the list - every item it can make, priced in bytes - and the job runs whenever compute arrives");
        say(scene, u, at, "It makes raw ores and crystals, never finished parts. The advanced unit runs three jobs at once");
        scene.markAsFinished();
    }

    static void simulationNodes(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "simulation_nodes", "Simulating what a sky island lacks", 9);

        // the feed: a rack and a ysty run behind the row, powering all seven from one compute stream
        put(scene, u, u.grid().at(0, 1, 3), machine("rack"));
        // With the rack at x=0, these cables run along z=3 from x=1 to 7, the row just north of
        // the nodes at z=4. Direction.SOUTH points toward +z, so the south flag joins each cable
        // to the node in front of it.
        for (int x = 1; x <= 7; x++) {
            // Only the last cable at x=7 drops the east flag, because nothing lies east of it. For
            // example, x=3 gets west, east and south, while x=7 gets west and south only.
            BlockState st = x < 7
                ? connected("cable_ysty", Direction.WEST, Direction.EAST, Direction.SOUTH)
                : connected("cable_ysty", Direction.WEST, Direction.SOUTH);
            // Uses setBlock directly instead of put, so the blocks don't appear one by one with 8
            // ticks each. The whole row is revealed together below.
            scene.world().setBlock(u.grid().at(x, 1, 3), st, false);
        }
        // A single showSection over x=1 to 7 reveals the seven cables at once, followed by a
        // single idle.
        scene.world().showSection(u.select().fromTo(1, 1, 3, 7, 1, 3), Direction.DOWN);
        scene.idle(10);

        // The array order is also the placement order, so entry i ends up at x=i+1. The captions
        // below depend on this: miner_sim is at x=1 and radiation_sim at x=7.
        String[] nodes = {
            "miner_sim", "terrain_sim", "nether_sim", "end_sim",
            "mob_farm_sim", "animal_farm_sim", "radiation_sim"
        };
        // Offsetting by one lines node i up directly south of cable x=i+1, matching the south
        // joins set above.
        for (int i = 0; i < nodes.length; i++) {
            scene.world().setBlock(u.grid().at(i + 1, 1, 4), machine(nodes[i]), false);
        }
        scene.world().showSection(u.select().fromTo(1, 1, 4, 7, 1, 4), Direction.DOWN);
        scene.idle(15);

        // one caption per node, pointing at the node itself
        BlockPos band = u.grid().at(4, 1, 4);
        // x=4 is the middle of the x=1 to 7 node row, so the opening and closing captions point at
        // the centre of the band.
        say(scene, u, band, "Simulation Nodes stand in for what a sky island does not have. Each feeds on compute and rolls an item from its own pool");
        // Each caption's x must match the node's position from the array. Reordering the array
        // without changing these coordinates would point captions at the wrong nodes.
        say(scene, u, u.grid().at(1, 1, 4), "Miner Simulation: ores from vanilla and every ore-adding mod");
        say(scene, u, u.grid().at(2, 1, 4), "Terrain Simulation: dirt, cobblestone, stone, sand, gravel and clay");
        say(scene, u, u.grid().at(3, 1, 4), "Nether Simulation: netherrack, soul sand, quartz and what a Nether trip brings back");
        say(scene, u, u.grid().at(4, 1, 4), "End Simulation: end stone, chorus, now and then a shulker shell - the dearest node there is");
        say(scene, u, u.grid().at(5, 1, 4), "Monster Trap Simulation: string, bones, gunpowder, pearls and the rest of a mob grinder");
        say(scene, u, u.grid().at(6, 1, 4), "Animal Farm Simulation: meat, leather, wool, feathers and eggs");
        say(scene, u, u.grid().at(7, 1, 4), "Radiation Simulation: raw uranium and thorium for the reactor mods");
        say(scene, u, band, "The more compute, the faster the rolls. Hoppers and pipes pull the results out");
        scene.markAsFinished();
    }

    static void enchantDownloader(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "enchant_downloader", "Downloading enchantments", 5);
        put(scene, u, u.grid().at(1, 1, 2), machine("rack"));
        put(scene, u, u.grid().at(2, 1, 2), connected("cable_ysty", Direction.WEST, Direction.EAST));
        BlockPos at = u.grid().at(3, 1, 2);
        put(scene, u, at, machine("enchant_downloader"));
        say(scene, u, at, "The Enchantment Downloader writes exactly the enchantment you pick onto a tool, armour piece or book - paid in compute");
        // A vanilla diamond pickaxe stands in the hand as the example tool.
        click(scene, u, at, new ItemStack(Items.DIAMOND_PICKAXE));
        say(scene, u, at, "No lapis, no levels, no random roll. Treasure enchantments included; upgrading charges only the difference");
        say(scene, u, at, "Curses are never offered, and hardware parts take only Unbreaking and Efficiency");
        scene.markAsFinished();
    }

    static void softwareLab(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "software_lab", "Porting operating systems in the Software Lab", 5);
        put(scene, u, u.grid().at(1, 1, 2), machine("rack"));
        put(scene, u, u.grid().at(2, 1, 2), connected("cable_ysty", Direction.WEST, Direction.EAST));
        BlockPos at = u.grid().at(3, 1, 2);
        put(scene, u, at, machine("software_lab"));
        say(scene, u, at, "The Software Lab ports a new operating system for your machines. It feeds on compute from the cable network");
        say(scene, u, at, "A finished port belongs to the whole site. Switch systems in a Rack, Hosting Rack or Mining Rig - every one is a trade");
        say(scene, u, at, "Licences cost money, unstable systems crash, and every system goes out of support one day");
        scene.markAsFinished();
    }

    static void computeInterlock(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "compute_interlock", "Gating a reactor on compute", 5);
        put(scene, u, u.grid().at(1, 1, 2), machine("rack"));
        put(scene, u, u.grid().at(2, 1, 2), connected("cable_ysty", Direction.WEST, Direction.EAST));
        BlockPos at = u.grid().at(3, 1, 2);
        put(scene, u, at, machine("compute_interlock"));
        say(scene, u, at, "The Compute Interlock turns delivered compute into a redstone signal");
        // Plays Ponder's redstone indicator on the interlock's position, and the 20-tick idle
        // after it keeps that effect visible before the next caption.
        scene.effects().indicateRedstone(at);
        scene.idle(20);
        say(scene, u, at, "Wire it to a Mekanism reactor's logic adapter: the reactor runs only while the compute arrives. Lose the compute, lose the reactor");
        scene.markAsFinished();
    }

    static void rooms(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "rooms", "Building a server room", 7);
        // Both wall states are plain default states; only machines go through machine(), so the
        // panels get no facing.
        BlockState panel = block("server_panel").defaultBlockState();
        BlockState vented = block("server_panel_vented").defaultBlockState();

        // three walls first: a vented north wall and two side walls; the south wall comes later
        scene.world().setBlocks(u.select().fromTo(1, 1, 1, 5, 2, 1), vented, false);
        // The side walls run z=2 to 5 at x=1 and x=5. They include the south corners at z=5, so
        // the south wall later only needs x=2 to 4.
        scene.world().setBlocks(u.select().fromTo(1, 1, 2, 1, 2, 5), panel, false);
        scene.world().setBlocks(u.select().fromTo(5, 1, 2, 5, 2, 5), panel, false);
        // The selection spans the whole 5×5 room footprint, revealing the north and side walls
        // together with the empty interior where the rack will go.
        scene.world().showSection(u.select().fromTo(1, 1, 1, 5, 2, 5), Direction.DOWN);
        scene.idle(15);

        // (3,1,3) is the middle of the enclosure bounded by x=1 to 5 and z=1 to 5.
        BlockPos rack = u.grid().at(3, 1, 3);
        put(scene, u, rack, machine("rack"));
        say(scene, u, rack, "Where a machine's heat goes depends on the air in front of it and behind it");
        say(scene, u, rack, "Open to the sky, the heat vanishes. In a sealed room every watt warms that room - and every machine breathing it");

        // seal the last wall around the door
        scene.world().setBlocks(u.select().fromTo(2, 1, 5, 2, 2, 5), panel, false);
        // Panels at x=2 and x=4 leave x=3 open for the door, which takes two blocks in height at
        // y=1 and y=2.
        scene.world().setBlocks(u.select().fromTo(4, 1, 5, 4, 2, 5), panel, false);
        // Starts from the door's default state with facing set to north. Each half below is
        // derived from this state, so both halves share the facing.
        BlockState door = with(block("server_door").defaultBlockState(), "facing", "north");
        // The lower and upper halves are separate states of the same block, one per y level. If
        // "half" can't be parsed, with() leaves both halves identical.
        scene.world().setBlock(u.grid().at(3, 1, 5), with(door, "half", "lower"), false);
        scene.world().setBlock(u.grid().at(3, 2, 5), with(door, "half", "upper"), false);
        // Reveals only the newly filled south wall at x=2 to 4, so the room closes around what is
        // already shown.
        scene.world().showSection(u.select().fromTo(2, 1, 5, 4, 2, 5), Direction.DOWN);
        scene.idle(15);

        say(scene, u, u.grid().at(3, 2, 5), "Server Panels, vented panels and Server Doors seal a room like any solid block - and match the machines");
        say(scene, u, rack, "Keep the block in front of and behind every machine empty. Fronts on one side of a wall, backs on the other: a cold and a hot aisle");
        scene.markAsFinished();
    }

    static void roomFan(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "room_fan", "Moving heat with a Room Fan", 7);
        BlockState panel = block("server_panel").defaultBlockState();
        // a free-standing wall with a fan in it
        scene.world().setBlocks(u.select().fromTo(1, 1, 3, 5, 2, 3), panel, false);
        BlockPos fan = u.grid().at(3, 1, 3);
        scene.world().setBlock(fan, machine("room_fan"), false);
        scene.world().showSection(u.select().fromTo(1, 1, 3, 5, 2, 3), Direction.DOWN);
        scene.idle(15);

        say(scene, u, fan, "A Room Fan built into a wall moves heat from the space in front of it to the space behind it");
        // The rack stands at z=5 on the south side of the wall, the direction machine() turns
        // every machine's facing toward, with one empty block between it and the fan.
        put(scene, u, u.grid().at(3, 1, 5), machine("rack"));
        say(scene, u, fan, "It moves air, not cold: it can never make a room colder than the place it blows into");
        say(scene, u, fan, "With its exhaust blocked it does nothing, and its screen says so. Overclocked it moves twice the air for eight times the power");
        scene.markAsFinished();
    }

    static void airConditioner(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "air_conditioner", "Cooling a room with an Air Conditioner", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("air_conditioner"));
        say(scene, u, at, "An Air Conditioner pulls a fixed amount of heat out of the room in front of it");
        say(scene, u, at, "Unlike a fan it can cool below the outdoor temperature, down to 20 degrees");
        say(scene, u, at, "It draws more power than a fan, and moves about four watts of heat for every watt it eats");
        scene.markAsFinished();
    }

    static void splitSystem(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "split_system", "Splitting the air conditioning", 7);
        BlockState panel = block("server_panel").defaultBlockState();
        // a wall with one gap left for the refrigerant line
        scene.world().setBlocks(u.select().fromTo(3, 1, 1, 3, 2, 2), panel, false);
        // Together with the z=1 to 2 section, the wall at x=3 covers z=1 to 5 except z=3. The next
        // line closes z=3 at y=2, leaving only (3,1,3) open.
        scene.world().setBlocks(u.select().fromTo(3, 1, 4, 3, 2, 5), panel, false);
        // Filling the top of the gap leaves a single-block hole at (3,1,3), exactly where the
        // middle pipe segment goes.
        scene.world().setBlock(u.grid().at(3, 2, 3), panel, false);
        scene.world().showSection(u.select().fromTo(3, 1, 1, 3, 2, 5), Direction.DOWN);
        scene.idle(10);

        BlockPos indoor = u.grid().at(1, 1, 3);
        put(scene, u, indoor, machine("ac_indoor_unit"));
        say(scene, u, indoor, "A split system puts the indoor unit in the room...");
        BlockPos outdoor = u.grid().at(5, 1, 3);
        put(scene, u, outdoor, machine("ac_outdoor_unit"));
        say(scene, u, outdoor, "...and the outdoor unit outside it");
        // The pipe runs x=2 to 4, from beside the indoor unit at x=1 to beside the outdoor unit at
        // x=5. The x=3 segment fills the gap left in the wall.
        for (int x = 2; x <= 4; x++) {
            put(scene, u, u.grid().at(x, 1, 3), connected("refrigerant_pipe", Direction.WEST, Direction.EAST));
        }
        say(scene, u, u.grid().at(3, 1, 3), "A refrigerant line joins them, through a wall seal, so a sealed room stays sealed");
        say(scene, u, outdoor, "More capacity than a single unit. The heat, plus the compressor's own draw, lands wherever the outdoor unit stands");
        scene.markAsFinished();
    }

    static void heatExchanger(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "heat_exchanger", "Cooling hot water in a Heat Exchanger", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("heat_exchanger"));
        say(scene, u, at, "A Heat Exchanger turns the hot water of water-cooled machines back into water, blowing up to 167 kW out of its front");
        say(scene, u, at, "Facing a sealed room, that room heats up. Facing the sky, the heat is gone. Facing a wall, nothing happens");
        say(scene, u, at, "Pipe plain water in as well and it runs wet: three times the heat for the same fans - and the water is gone");
        scene.markAsFinished();
    }

    static void asicMiners(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "asic_miners", "Mining with ASICs and FPGAs", 5);
        BlockPos asic = u.grid().at(1, 1, 2);
        // Two separate machines at x=1 and x=3 with a free block between them, so each caption can
        // point at its own machine.
        put(scene, u, asic, machine("millhash_s9"));
        say(scene, u, asic, "An ASIC miner is a sealed appliance: no bays, no parts, one algorithm burned into silicon");
        say(scene, u, asic, "Give it power and it mines at exactly its rated hashrate");
        BlockPos fpga = u.grid().at(3, 1, 2);
        put(scene, u, fpga, machine("gateforge_lc200"));
        say(scene, u, fpga, "An FPGA can be reflashed: its screen switches the board between SHA-256 and Scrypt");
        say(scene, u, asic, "Both make heat and cool themselves with built-in fans. Overheating throttles the hashrate and finally trips a reboot");
        scene.markAsFinished();
    }

    static void asicShelf(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "asic_shelf", "Racking miners on a Shelf", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        // machine() gives the shelf a south facing like the other machines. The click below shows
        // an item() stack in the hand, so that path must also be registered as an item.
        put(scene, u, at, machine("asic_shelf_2"));
        say(scene, u, at, "A Shelf holds several machines in one block, with one power feed and one heat model for all of them");
        click(scene, u, at, item("millhash_s9"));
        say(scene, u, at, "Click a bay to stand a machine in it, click again to take it back");
        say(scene, u, at, "Two bays take anything air-cooled, four bays only small machines and FPGA boards. Hydro units are refused");
        scene.markAsFinished();
    }

    static void miningContainer(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "mining_container", "Building a Mining Container", 7);
        // the doors go in first, before the shell
        BlockPos door = u.grid().at(3, 1, 4);
        // The door block goes first at z=4 and is revealed by itself, before any shell exists.
        put(scene, u, door, machine("mining_container"));
        say(scene, u, door, "A Mining Container is a real shipping container as a multiblock. Start with the doors");

        BlockState shell = block("container_shell").defaultBlockState();
        // Fills x=2 to 3, y=1 to 2 and z=1 to 3 with shell: a 2×2 cross-section three blocks deep
        // along z. It ends at z=3, directly north of the door at z=4.
        scene.world().setBlocks(u.select().fromTo(2, 1, 1, 3, 2, 3), shell, false);
        scene.world().showSection(u.select().fromTo(2, 1, 1, 3, 2, 3), Direction.DOWN);
        scene.idle(15);
        // (3,2,2) is on the shell box's upper layer, in the middle slice, so the caption points at
        // the box rather than the door.
        say(scene, u, u.grid().at(3, 2, 2), "Behind them, a 2x2 box of Container Shells - two slices at least, twelve at most. Every slice holds 27 ASICs as items");

        // x=4 is just east of the shell's x=2 to 3 width, so the port stands against the box's
        // side at its middle slice.
        BlockPos port = u.grid().at(4, 1, 2);
        put(scene, u, port, machine("container_port"));
        say(scene, u, port, "Power, water and items connect at the doors or at any Container Port built into the wall");
        say(scene, u, door, "Until the box is complete its screen says so and nothing runs. A finished box draws as one container");
        scene.markAsFinished();
    }

    static void gridConnection(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "grid_connection", "Buying power from the grid", 5);
        BlockPos at = u.grid().at(1, 1, 2);
        put(scene, u, at, machine("grid_connection"));
        // The rack at x=2 is placed directly against the grid connection at x=1, so the two share
        // a side.
        put(scene, u, u.grid().at(2, 1, 2), machine("rack"));
        say(scene, u, at, "The Grid Connection is the utility feed: it powers every machine touching it, and any cable that pulls from it");
        say(scene, u, at, "Every kWh is billed to your Wallet at the real industrial rate of the in-world date");
        click(scene, u, at, ItemStack.EMPTY);
        say(scene, u, at, "Right-click it for the meter panel and set a limit your Wallet can carry. No money, no power");
        scene.markAsFinished();
    }

    static void ups(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "ups", "Riding out outages with a UPS", 5);
        // The grid connection at x=1, UPS at x=2 and rack at x=3 form a straight row, so the UPS
        // is physically between the feed and the load.
        put(scene, u, u.grid().at(1, 1, 2), machine("grid_connection"));
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("ups"));
        put(scene, u, u.grid().at(3, 1, 2), machine("rack"));
        say(scene, u, at, "A UPS sits between your feed and your racks and keeps them running when the feed drops out");
        say(scene, u, at, "It holds 4 million FE and moves 2,000 FE a tick in and out. The front bar shows the charge");
        say(scene, u, at, "It never feeds another UPS, so two side by side do not trade charge back and forth");
        scene.markAsFinished();
    }

    static void greenMeter(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "green_meter", "Proving green power with a Green Meter", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("green_meter"));
        say(scene, u, at, "Customers pay up to 8% more for a site that runs on renewables - the Green Meter is how you show it");
        say(scene, u, at, "It serves every vouched-for generator within 12 blocks and pulls the power out of them itself. Nothing arriving by cable counts");
        say(scene, u, at, "Each generator belongs to its nearest meter, so overlapping fields never count the same power twice");
        scene.markAsFinished();
    }

    static void certificationTerminal(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "certification_terminal", "Certifying a server room", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("certification_terminal"));
        say(scene, u, at, "Hang the Certification Terminal inside a sealed room. Every five seconds it audits the room against sixteen criteria");
        say(scene, u, at, "Four tiers, each requiring the ones below. The plaque lights the tier it awards");
        say(scene, u, at, "Hosting Racks in a certified room earn more: +5%, +15%, +30%, +50%");
        scene.markAsFinished();
    }

    static void alarmPanel(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "alarm_panel", "Watching for faults with an Alarm Panel", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("alarm_panel"));
        say(scene, u, at, "The Alarm Panel tells you when something breaks: red and beeping for a fault nobody has looked at, amber once you have");
        say(scene, u, at, "It lists every open fault on the whole site with its coordinates - one panel by the door covers everything");
        // The rack is placed before the click so the spare-parts click has a visible block to land
        // on at (3,1,2).
        put(scene, u, u.grid().at(3, 1, 2), machine("rack"));
        click(scene, u, u.grid().at(3, 1, 2), item("spare_parts_kit"));
        say(scene, u, u.grid().at(3, 1, 2), "A Spare Parts Kit used on the machine the panel names fixes every open fault on it at once");
        scene.markAsFinished();
    }

    static void salvageBench(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "salvage_bench", "Salvaging and refurbishing parts", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("salvage_bench"));
        say(scene, u, at, "Parts wear out and go defective. Put one on the Salvage Bench to strip it into gold, copper, redstone, quartz and iron");
        // The click shows the stack from item("thermal_paste") in the hand, so that path must
        // resolve to an item for the demonstration to show it.
        click(scene, u, at, item("thermal_paste"));
        say(scene, u, at, "Or refurbish it with a Thermal Paste: back to 75%, then 60%, then 45%. After three times it is salvage only");
        scene.markAsFinished();
    }

    static void workstation(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "workstation", "Hiring a technician", 7);
        // Uses z=3 on a 7-wide plate, which leaves rows to the north for the rack at (4,1,1) and
        // to the west for the cabinet at x=1.
        BlockPos at = u.grid().at(2, 1, 3);
        put(scene, u, at, machine("workstation"));
        say(scene, u, at, "Place a Workstation in a room and a technician arrives to take the post. Break it and he is gone");

        // a machine in his patch
        put(scene, u, u.grid().at(4, 1, 1), machine("rack"));
        // Points at the rack placed just above at (4,1,1), two blocks east and two north of the
        // workstation.
        say(scene, u, u.grid().at(4, 1, 1), "His patch is the room the bench stands in. He works on machines from the front, so leave him room to walk");

        BlockPos cab = u.grid().at(1, 1, 3);
        // The cabinet at x=1 sits directly west of the workstation at x=2.
        put(scene, u, cab, machine("parts_cabinet"));
        say(scene, u, cab, "The bench's nine slots are his spare-parts shelf. A Parts Cabinet within 8 blocks adds to it");
        say(scene, u, at, "Right-click him to train him. Every course raises his wage for as long as he works");
        scene.markAsFinished();
    }

    static void bankTerminal(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "bank_terminal", "Borrowing at the Bank Terminal", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("bank_terminal"));
        say(scene, u, at, "The Bank Terminal gives you a credit line: $2,000 for anyone, plus $100 for every point of hosting reputation");
        say(scene, u, at, "Interest accrues once a fictional day. Repay from the Wallet whenever you like");
        say(scene, u, at, "Let the debt grow past one and a half times your line and the bank calls the loan");
        scene.markAsFinished();
    }

    static void tradingTerminal(SceneBuilder scene, SceneBuildingUtil u) {
        open(scene, "trading_terminal", "Trading coins", 5);
        BlockPos at = u.grid().at(2, 1, 2);
        put(scene, u, at, machine("trading_terminal"));
        say(scene, u, at, "The Trading Terminal shows every coin's real price over the last year, your holdings, and buy and sell at today's price");
        say(scene, u, at, "A 2009 CPU mines hundreds of bitcoin a day, worth nothing until 2011 - hold them, and the bubble pays for the data center");
        scene.markAsFinished();
    }

    // ---------- the minimum vocabulary to write a scene ----------

    private static void open(SceneBuilder scene, String name, String title, int plate) {
        // Sets the scene's identifier and title text. Scene methods pass identifiers matching
        // their own names, for example "log_buyer" for logBuyer.
        scene.title(name, title);
        // A square base plate with no offset and side length plate: 5, 7 or 9 in these scenes. For
        // example, simulationNodes uses x=0 to 7 on a plate of 9.
        scene.configureBasePlate(0, 0, plate);
        scene.showBasePlate();
        // A 10-tick pause after the plate appears, before the first block or caption.
        scene.idle(10);
    }

    /** Place a block and have it appear, then linger. */
    private static void put(SceneBuilder scene, SceneBuildingUtil u, BlockPos pos, BlockState state) {
        // The block is written before its section is shown, so it is already in place when it
        // becomes visible. The false flag suppresses particles.
        scene.world().setBlock(pos, state, false);
        // Reveals only this one position, so earlier blocks stay visible and unchanged while the
        // new one fades in.
        scene.world().showSection(u.select().position(pos), Direction.DOWN);
        // An 8-tick pause between placements, so consecutive put calls appear one after another
        // rather than all at once.
        scene.idle(8);
    }

    /** A sentence over the thing it is about, and no longer. */
    private static void say(SceneBuilder scene, SceneBuildingUtil u, BlockPos at, String text) {
        // The caption stays up for READ ticks, is marked as a keyframe so the scene's timeline can
        // jump to it, and points at the top face of the given block.
        scene.overlay().showText(READ)
            .text(text)
            .attachKeyFrame()
            .placeNearTarget()
            .pointAt(u.vector().topOf(at));
        // Idling 10 ticks longer than the caption lasts ensures each caption is gone before the
        // next instruction. Every say therefore adds 100 ticks to the scene.
        scene.idle(READ + 10);
    }

    /** A right-click over a block. */
    private static void click(SceneBuilder scene, SceneBuildingUtil u, BlockPos at, ItemStack item) {
        // A downward-pointing right-click icon on the block's top face, shown for 40 ticks.
        InputElementBuilder input = scene.overlay().showControls(
            u.vector().blockSurface(at, Direction.UP), Pointing.DOWN, 40)
            .rightClick();
        // An empty stack skips withItem, so callers pass ItemStack.EMPTY to show a bare-handed
        // click.
        if (!item.isEmpty()) {
            input.withItem(item);
        }
        // Idles 45 ticks, 5 longer than the 40-tick overlay, so the icon disappears before the
        // next instruction.
        scene.idle(45);
    }

    private static Block block(String path) {
        // Looks up the block by path in the "datacenter" namespace, so every scene depends on
        // those paths being registered under these exact names.
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("datacenter", path));
    }

    private static ItemStack item(String path) {
        // Builds a one-item stack from the registry entry with the same namespace and path rules
        // as block().
        return new ItemStack(BuiltInRegistries.ITEM.get(
            ResourceLocation.fromNamespaceAndPath("datacenter", path)));
    }

    private static BlockState machine(String id) {
        // For example, machine("rack") yields the rack's default state with facing=south. A block
        // without a "facing" property gets its plain default state.
        return with(block(id).defaultBlockState(), "facing", FRONT);
    }

    private static BlockState connected(String path, Direction... sides) {
        // Starts from the default state, so any side not listed keeps its default value.
        BlockState state = block(path).defaultBlockState();
        for (Direction side : sides) {
            // Uses the direction's serialized name ("west", "east", "south") as the property name
            // and sets it to "true". For example, connected("cable_ysty", WEST, EAST) sets
            // west=true and east=true, and sides the block has no property for are skipped.
            state = with(state, side.getSerializedName(), "true");
        }
        return state;
    }

    /**
     * Sets a property by its name from its string form; an unknown name or value leaves
     * the state unchanged.
     */
    private static BlockState with(BlockState state, String name, String value) {
        // Searches the state's own properties by name, so the same helper works for facing, half
        // and the side flags without knowing their types.
        for (Property property : state.getProperties()) {
            if (property.getName().equals(name)) {
                // Property.getValue(String) parses the string form into the property's own value
                // type and returns an empty Optional when the string isn't a valid value. The raw
                // types let one call handle any property type.
                Optional parsed = property.getValue(value);
                if (parsed.isPresent()) {
                    // Returns at the first property whose name matches and whose value parses, so
                    // only one property changes per call.
                    return (BlockState) state.setValue(property, (Comparable) parsed.get());
                }
            }
        }
        // Reached when no property has this name or the value didn't parse. The caller then gets
        // the state it passed in, as the javadoc states.
        return state;
    }
}
