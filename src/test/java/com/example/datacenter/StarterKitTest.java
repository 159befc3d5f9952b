/*
 * Tests the starter kit grant along every route that can give it: the operator command, login
 * events, a configurable chat command and SkyWorlds island creation. The host and two players are
 * built as fields, so each test gets its own server and logins. The teardown puts back the two
 * static config values the tests change, since they outlive the host.
 */
package com.example.datacenter;

import static org.junit.jupiter.api.Assertions.*;

import com.rhille.skyworlds.api.SkyWorldsApi;
import host.ExampleServer;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The starter kit: operator command, once per player, configured command, island creation, panel hint. */
class StarterKitTest {
    /**
     * JUnit builds a new instance of the class for each test method by default, so these
     * initialisers start a separate server for every test.
     */
    private final ExampleServer host = TestHost.start();
    private final ServerPlayer ann = host.login("Ann"), bob = host.login("Bob");

    @AfterEach
    void stop() {
        // Restores the values the other tests expect, "island create" and enabled, before the host
        // stops.
        Config.STARTER_KIT_COMMAND.set("island create");
        Config.GIVE_STARTER_KIT.set(true);
        host.stop();
    }

    /**
     * Looks an item up by path in the mod's namespace, so count(ann, "server") counts
     * datacenter:server stacks.
     */
    private static int count(ServerPlayer p, String id) {
        return p.getInventory().countItem(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("datacenter", id)));
    }

    @Test
    void operatorCommandGivesTheRegisteredKitOncePerPlayer() {
        // The reply is the solar panel hint and the confirmation joined by a newline, and matches
        // needs the whole reply to fit that pattern.
        assertTrue(host.run(ann, "datacenter starterkit").matches("The starter solar panel .*\nStarter kit given to Ann"));
        assertEquals(List.of(1, 1, 1, 1, 1, 1, 8, 3), Stream.of("rack", "mining_rig", "hosting_rack", "log_buyer", "shop",
                "workbench", "cable_ysty", "server").map(id -> count(ann, id)).toList());
        assertEquals(1, ann.getInventory().countItem(Items.FURNACE));
        // The slot count shows that nothing beyond the listed items was given.
        assertEquals(11, ann.getInventory().items.stream().filter(s -> !s.isEmpty()).count(), "no handbook, no solar panel");
        // A second run is refused, and the server count is still three, so nothing was handed out
        // twice.
        assertEquals("Ann has already had the starter kit.", host.run(ann, "datacenter starterkit"));
        assertEquals(3, count(ann, "server"));
        // With the flag set before login, neither posted login event gives Bob a kit, and he
        // receives the solar panel hint only once across both.
        bob.getPersistentData().putBoolean("datacenter_starter_kit_given", true);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(bob));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(bob));
        assertEquals("Bob has already had the starter kit.", host.run(ann, "datacenter starterkit Bob"));
        assertTrue(bob.messages.size() == 1 && bob.messages.get(0).getString().startsWith("The starter solar panel"));
    }

    @Test
    void configuredCommandOrIslandCreationGrants() {
        // Padding, a leading slash, capitals and a doubled space are all put into the setting.
        // Later "/SKY create Home" grants the kit, so the match ignores those differences and
        // allows trailing arguments, while "sky createx" does not match.
        Config.STARTER_KIT_COMMAND.set(" /Sky  Create ");
        host.run(ann, "island create");
        host.run(ann, "sky createx");
        SkyWorldsApi.createIsland(ann, BlockPos.ZERO);
        Config.GIVE_STARTER_KIT.set(false);
        host.run(ann, "sky create");
        // Zero racks here shows that none of the calls above granted the kit, including the island
        // created through the API while the custom command was set.
        assertEquals(0, count(ann, "rack"));
        Config.GIVE_STARTER_KIT.set(true);
        host.run(ann, "/SKY create Home");
        assertEquals(1, count(ann, "rack"));
        Config.STARTER_KIT_COMMAND.set("island create");
        // With the default setting, running the command itself gives nothing. Creating an island
        // gives the kit, and a second island gives no second kit.
        host.run(bob, "island create");
        assertEquals(0, count(bob, "rack"));
        SkyWorldsApi.createIsland(bob, BlockPos.ZERO);
        SkyWorldsApi.createIsland(bob, BlockPos.ZERO);
        assertEquals(1, count(bob, "rack"));
    }
}
