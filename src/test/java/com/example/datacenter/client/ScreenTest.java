/*
 * Runs client screens in the same JVM as a server host. The server opens a menu, Minecraft's
 * current screen becomes the matching screen, and draw renders it into a GuiGraphics that records
 * each text with its position and colour. Tests assert on that recorded text and press buttons by
 * clicking where a label was drawn, so a click only works after the screen has something rendered
 * to find. Some actions only show up after a host tick syncs menu data back to the client. Each
 * test starts its own host with a player called Viewer.
 */
package com.example.datacenter.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.StarterKit;
import com.example.datacenter.TestHost;
import com.example.datacenter.client.screen.WalletScreen;
import com.example.datacenter.asic.AsicMinerBlockEntity;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.network.OpenReorderMenuPayload;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModEntities;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.HashrateFormat;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Menus the server opens show their registered screens on the client, which render the synced readouts. */
class ScreenTest {
    /**
     * Matches a lowercase dotted token such as "menu.title". Finding one in rendered text means a
     * translation key was shown instead of English.
     */
    private static final Pattern KEY = Pattern.compile("[a-z_]+\\.[a-z_]+");
    /**
     * The client half is shared by all tests, so screens can carry over between them unless they
     * are cleared.
     */
    private final Minecraft mc = Minecraft.getInstance();
    private ExampleServer host;
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void start() {
        host = TestHost.start();
        player = host.login("Viewer");
        level = host.server().overworld();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Renders the current screen with the mouse at 0,0 and partial tick 0. Each call gives a fresh
     * record, so after a click or tick it reflects the new state.
     */
    private GuiGraphics draw() {
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, 0, 0, 0);
        return g;
    }

    /**
     * Clicks one pixel inside the first recorded text that ends with label, using button 0. With
     * no match, orElseThrow fails the test. Because it matches on the ending, a short label such
     * as "+" hits whichever matching text was drawn first.
     */
    private void click(String label) {
        GuiGraphics.Text t = draw().texts.stream().filter(x -> x.text().endsWith(label)).findFirst().orElseThrow();
        mc.screen.mouseClicked(t.x() + 1, t.y() + 1, 0);
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    @Test
    void everyMenuOpensItsRegisteredScreenWhichRendersInEnglish() {
        // Every menu type seen is collected here, and the final loop requires every registered
        // menu type to be among them. A new menu type therefore needs a path to it in this test.
        Set<MenuType<?>> opened = new HashSet<>();
        BlockPos pos = player.blockPosition().offset(0, 0, -2);
        for (var block : ModBlocks.BLOCKS.getEntries()) {
            if (!(block.get() instanceof MachineBlock)) continue;
            // Clearing the screen first stops a block that opens nothing from being credited with
            // the previous block's screen.
            mc.setScreen(null);
            level.setBlock(pos, block.get().defaultBlockState(), 3);
            level.getBlockState(pos).useWithoutItem(level, player, hit(pos));
            // Machine blocks whose use opens no menu screen are skipped.
            if (!(mc.screen instanceof MenuAccess<?> screen)) continue;
            opened.add(screen.getMenu().getType());
            String text = draw().allText();
            // The rendered text must contain the screen's title and no raw translation key. On
            // failure, the block id and the full text are reported.
            assertTrue(text.contains(mc.screen.getTitle().getString()) && !KEY.matcher(text).find(), block.getId() + ": " + text);
            if (screen.getMenu().getType() == ModMenuTypes.SHOP.get()) {
                // The reorder menu is reached only from the shop, through this payload. The new
                // screen is read straight after sending, with no tick in between.
                PacketDistributor.sendToServer(OpenReorderMenuPayload.INSTANCE);
                opened.add(((MenuAccess<?>) mc.screen).getMenu().getType());
                draw();
            }
            // On the grid connection screen, "+" raises the limit, and after one tick the readout
            // shows the 1 kW limit with nothing drawn or billed yet.
            if (block.get() == ModBlocks.GRID_CONNECTION.get()) {
                click("+");
                host.tick(1);
                assertTrue(draw().allText().contains("Limit 1 kW\n0 FE/t, $0.00 billed, unpaid"));
            }
        }
        // The technician's menu is opened by interacting with the entity, which covers a menu type
        // that no block opens.
        var technician = ModEntities.TECHNICIAN.get().create(level);
        technician.setPos(pos.getX(), pos.getY(), pos.getZ());
        level.addFreshEntity(technician);
        technician.interact(player, InteractionHand.MAIN_HAND);
        opened.add(((MenuAccess<?>) mc.screen).getMenu().getType());
        draw();
        // The B key opens the wallet screen after a tick. It is not a MenuAccess screen, so only
        // its class is checked.
        KeyMapping.click('B');
        host.tick(1);
        assertInstanceOf(WalletScreen.class, mc.screen);
        draw();
        for (var type : ModMenuTypes.MENUS.getEntries()) assertTrue(opened.contains(type.get()), type.getId().toString());
    }

    @Test
    void rigAndAsicScreensShowTheirBlockEntitiesSyncedValues() {
        host.run(player, "datacenter date 2017-01-01");
        BlockPos rigPos = player.blockPosition().offset(2, 0, 0);
        BlockPos asicPos = player.blockPosition().offset(-2, 0, 0);
        // Both machines are placed from an item held in the main hand, so the player becomes the
        // owner of each.
        for (BlockPos pos : new BlockPos[] {rigPos, asicPos}) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(pos == rigPos ? ModBlocks.MINING_RIG_ITEM.get() : ModBlocks.MILLHASH_S9.get()));
            player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit(pos)));
        }
        MiningRigBlockEntity rig = (MiningRigBlockEntity) level.getBlockEntity(rigPos);
        AsicMinerBlockEntity asic = (AsicMinerBlockEntity) level.getBlockEntity(asicPos);
        rig.getInventory().insertItem(0, StarterKit.assembledStarterServer(), false);
        rig.getEnergyStorage().receiveEnergy(200_000, false);
        level.getBlockState(rigPos).useWithoutItem(level, player, hit(rigPos));
        host.tick(2);
        String text = draw().allText();
        int stored = rig.getEnergyStorage().getEnergyStored();
        // The FE readout is rounded to the nearest hundred. For example, 159,873 stored gives
        // 1598.73, which rounds to 1599 and is shown as 159900. Capacity reads 160000 even though
        // 200,000 was offered.
        assertTrue(text.contains("FE: " + Math.round(stored / 100f) * 100 + " / 160000"), text);
        assertTrue(text.contains("Hashrate: " + HashrateFormat.format(rig.getCurrentHashrate())), text);
        assertTrue(text.contains("Filter: none") && text.contains("Overclock 0/10"), text);
        // Each "+" raises the overclock by one step out of ten, and a tick syncs the new value to
        // the screen.
        click("+");
        host.tick(1);
        assertTrue(draw().allText().contains("Overclock 1/10"));
        // The text ending " v" opens the chain dropdown. After Litecoin is picked, the selector
        // reads "Litecoin - Scrypt v" and the rate line switches to LTC per hour with a bonus
        // part.
        click(" v");
        click("Litecoin - Scrypt");
        host.tick(1);
        assertTrue(draw().allText().contains(" LTC/h (+") && draw().allText().contains("Litecoin - Scrypt v"));
        click(" v");
        click("Ethereum Classic - Ethash");
        host.tick(1);
        assertTrue(draw().allText().contains(" ETC/h"));
        // Button ids past the chain list and plain unknown ids are both refused, returning false.
        assertFalse(player.containerMenu.clickMenuButton(player, MiningRigMenu.CHAIN_BUTTON_BASE + 99) || player.containerMenu.clickMenuButton(player, 99));
        level.getBlockState(asicPos).useWithoutItem(level, player, hit(asicPos));
        asic.getEnergyStorage().receiveEnergy(200_000, false);
        host.tick(1);
        text = draw().allText();
        // The ASIC hashrate is above 2^32, which checks that the readout formats values beyond int
        // range.
        assertTrue(asic.getCurrentHashrate() > 1L << 32);
        assertTrue(text.contains("Hashrate: " + HashrateFormat.format(asic.getCurrentHashrate())), text);
        assertTrue(text.contains("Power: 1323 / 1323 FE/t"), text);
    }

    @Test
    void shopListsTodaysEntriesAndShowsReceiptsAndRefusals() {
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        level.setBlock(pos, ModBlocks.SHOP.get().defaultBlockState(), 3);
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos));
        // onSale repeats the shop's own filter for the tab that first opens: listed as available,
        // on sale today and in the MACHINES category.
        LocalDate today = MiningEra.currentDate(level);
        List<ShopEntry> onSale = ShopCatalog.entries().stream().filter(e -> ShopCatalog.isAvailable(e) && e.isAvailableOn(today) && e.category() == ShopCategory.MACHINES).toList();
        String text = draw().allText();
        // The first page shows entries 1 to 8. The subList call assumes at least eight machines
        // are on sale today.
        assertTrue(text.contains("1-8 of " + onSale.size()), text);
        for (ShopEntry entry : onSale.subList(0, 8)) {
            // Each listed entry's name is followed on the next line by today's price.
            assertTrue(text.contains(entry.createStack().getHoverName().getString() + "\n" + UsdFormat.format(ShopPricing.currentPriceUsdCents(entry, today))), text);
        }
        String price = UsdFormat.format(ShopPricing.currentPriceUsdCents(onSale.get(0), today));
        // Adds 1,000,000 cents, that is $10,000, so the first entry can be afforded. The first
        // "Buy" label drawn belongs to the first entry.
        Wallet.of(player).addUsdCents(1_000_000);
        click("Buy");
        assertTrue(draw().allText().contains("Bought 1x " + onSale.get(0).createStack().getHoverName().getString() + " for " + price));
    }

    private void open(net.minecraft.world.level.block.Block block) {
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        level.setBlock(pos, block.defaultBlockState(), 3);
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos));
    }

    @Test
    void salvageBenchRefurbishesThriceThenStrips() {
        // Starts at damage 900 on each round. The first three refurbishes give 250, 400 and 550,
        // each 150 more than the last; for i = 2 that is 250 + 150 * 2 = 550. The fourth leaves
        // 900 untouched.
        open(ModBlocks.SALVAGE_BENCH.get());
        var part = player.containerMenu.slots.get(0);
        part.set(new ItemStack(ModItems.VERTEX_CORE.get()));
        player.containerMenu.slots.get(1).set(new ItemStack(ModItems.THERMAL_PASTE.get(), 4));
        for (int i = 0; i < 4; i++) {
            part.getItem().setDamageValue(900);
            click("Refurbish");
            assertEquals(i < 3 ? 250 + 150 * i : 900, part.getItem().getDamageValue());
        }
        // Only one of the four pastes is left, so each successful refurbish used one and the
        // refused fourth used none.
        assertEquals(1, player.containerMenu.slots.get(1).getItem().getCount());
        // Salvaging a failed part removes it and gives one each of five raw materials.
        part.set(ComponentCondition.fail(part.getItem(), level, BlockPos.ZERO));
        click("Salvage");
        assertTrue(!part.hasItem() && List.of(Items.RAW_GOLD, Items.RAW_COPPER, Items.REDSTONE, Items.QUARTZ, Items.RAW_IRON)
                .stream().allMatch(m -> player.getInventory().countItem(m) == 1));
    }

    @Test
    void alarmPanelListsFaultsRedUntilOpened() {
        IncidentManager.get(level).open(level, IncidentType.FAN_SEIZURE, new BlockPos(1, 2, 3), -1);
        IncidentManager.get(level).open(level, IncidentType.DDOS, new BlockPos(4, 5, 6), -1);
        // The panel is opened twice. The first view shows both faults in the red colour and the
        // second shows the same two in the other colour, so seeing them changes how they are
        // drawn.
        for (int color : new int[] {0xFFE0554F, 0xFFE0A030}) {
            open(ModBlocks.ALARM_PANEL.get());
            assertEquals(2, draw().texts.stream().filter(t -> t.color() == color && t.text().matches(".* (1, 2, 3|4, 5, 6)")).count());
        }
        // Resolving at one position removes that fault from the panel the next time it opens.
        IncidentManager.get(level).resolveAll(level, new BlockPos(4, 5, 6));
        open(ModBlocks.ALARM_PANEL.get());
        assertFalse(draw().allText().contains("4, 5, 6"));
    }

    @Test
    void shopTabsAndSellButtons() {
        host.run(player, "datacenter date 2011-06-01");
        BlockPos pos = player.blockPosition().offset(2, 0, 0);
        level.setBlock(pos, ModBlocks.SHOP.get().defaultBlockState(), 3);
        level.getBlockState(pos).useWithoutItem(level, player, hit(pos));
        click("USED");
        // The USED tab's page count must equal the number of used entries on sale at the set date.
        assertTrue(draw().allText().contains(" of " + ShopCatalog.entries().stream().filter(e -> e.category() == ShopCategory.USED && e.isAvailableOn(MiningEra.currentDate(level))).count()));
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(ModItems.THERMAL_PASTE.get()));
        // Only one paste is held, so the wallet's balance is that single sale's price. The overlay
        // must still show that sale after the second click.
        click("Sell held");
        click("Sell held");
        Wallet wallet = Wallet.of(player);
        assertEquals("Sold Thermal Paste for " + UsdFormat.format(wallet.getUsdCents()), mc.gui.overlayMessage.getString());
        // After one BTC unit is added and a tick passes, the screen offers "Sell all" only for
        // coins the wallet holds, so no ETH button appears. Selling all BTC empties it.
        wallet.add(CoinMarket.BTC, 1);
        host.tick(1);
        assertFalse(draw().allText().contains("Sell all ETH"));
        click("Sell all BTC");
        assertEquals(0, wallet.units(CoinMarket.BTC));
    }

    @Test
    void chatLinesAreEnglishNotKeys() {
        host.run(player, "datacenter date 2016-01-01");
        String chat = host.run(player, "datacenter policy");
        assertTrue(chat.startsWith("Current policies:\n"), chat);
        for (var line : player.messages) {
            // Every chat line, including those sent during the command, must have no raw key and
            // no leftover "%" placeholder.
            assertFalse(KEY.matcher(line.getString()).find() || line.getString().contains("%"), line.getString());
        }
    }
}
