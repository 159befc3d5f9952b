package com.example.datacenter.network;

import com.example.datacenter.client.screen.ShopReceipt;
import com.example.datacenter.enchant.EnchantDownloaderBlockEntity;
import com.example.datacenter.enchant.EnchantDownloaderMenu;
import com.example.datacenter.mining.MarketDepth;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.shop.ReorderMenu;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.synthesizer.SynthesizerBlockEntity;
import com.example.datacenter.synthesizer.SynthesizerMenu;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Central payload registry: {@link #register(RegisterPayloadHandlersEvent)} binds each
 * packet to its handler.
 *
 * <p>Two registrars are used:
 * <ul>
 *   <li><b>Own packets</b> (synthesizer target, coin and item sells, reorder menu, wallet,
 *       enchant download, shop receipt) on the required version "1".</li>
 *   <li><b>Calendar and refusal packets</b> (calendar pace, calendar start and the shop
 *       refusal notice) on an optional registrar, so a client without them can still
 *       connect.</li>
 * </ul>
 */
public final class NetworkHandler {

    private NetworkHandler() {}

    /** Registers all payloads with their handlers. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The core registrar and the optional one below both use version "1".
        PayloadRegistrar core = event.registrar("1");

        // ---- Client -> Server ----
        core.playToServer(
                SetSynthesizerTargetPayload.TYPE,
                SetSynthesizerTargetPayload.STREAM_CODEC,
                NetworkHandler::handleSetSynthesizerTarget);

        core.playToServer(
                SellCoinPayload.TYPE,
                SellCoinPayload.STREAM_CODEC,
                NetworkHandler::handleSellCoin);

        core.playToServer(
                SellItemPayload.TYPE,
                SellItemPayload.STREAM_CODEC,
                NetworkHandler::handleSellItem);

        core.playToServer(
                OpenReorderMenuPayload.TYPE,
                OpenReorderMenuPayload.STREAM_CODEC,
                NetworkHandler::handleOpenReorderMenu);

        core.playToServer(
                OpenWalletPayload.TYPE,
                OpenWalletPayload.STREAM_CODEC,
                NetworkHandler::handleOpenWallet);

        core.playToServer(
                StartEnchantDownloadPayload.TYPE,
                StartEnchantDownloadPayload.STREAM_CODEC,
                NetworkHandler::handleStartEnchantDownload);

        // ---- Server -> Client ----
        core.playToClient(
                ShopReceiptPayload.TYPE,
                ShopReceiptPayload.STREAM_CODEC,
                NetworkHandler::handleShopReceipt);

        // ---- Optional Server -> Client packets ----
        PayloadRegistrar optional = event.registrar("1").optional();

        // Registered through the optional registrar, so a client that lacks these three payloads
        // can still connect. Each handler defers to the client main thread before touching
        // MiningEra or the overlay.
        optional.playToClient(
                CalendarPacePayload.TYPE,
                CalendarPacePayload.STREAM_CODEC,
                (CalendarPacePayload p, IPayloadContext ctx) ->
                        ctx.enqueueWork(() -> MiningEra.setServerPace(p.fictionalDaysPerMcDay())));

        // The calendar's start date, so the client shows the same date as the server.
        optional.playToClient(
                CalendarStartPayload.TYPE,
                CalendarStartPayload.STREAM_CODEC,
                (CalendarStartPayload p, IPayloadContext ctx) ->
                        ctx.enqueueWork(() -> MiningEra.setServerStart(LocalDate.ofEpochDay(p.startEpochDay()))));

        optional.playToClient(
                ShopRefusalPayload.TYPE,
                ShopRefusalPayload.STREAM_CODEC,
                (ShopRefusalPayload p, IPayloadContext ctx) ->
                        ctx.enqueueWork(() -> ShopReceipt.showRefusal(p.reason())));
    }

    private static void handleStartEnchantDownload(StartEnchantDownloadPayload payload,
                                                   IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) return;
            if (!(sp.containerMenu instanceof EnchantDownloaderMenu menu)) return;
            // Only act on the downloader the open menu is bound to.
            EnchantDownloaderBlockEntity downloader = menu.getBlockEntity();
            // Position check rejects a packet naming any block other than the open menu's
            // downloader.
            if (!downloader.getBlockPos().equals(payload.pos())) return;
            // A level of zero or below is the cancel request and never starts a job.
            if (payload.level() <= 0) {
                downloader.cancelJob();
                return;
            }
            // An enchantment id missing from the registry leaves the downloader unchanged, with no
            // cancel and no start.
            sp.level()
                    .registryAccess()
                    .registryOrThrow(Registries.ENCHANTMENT)
                    .getHolder(payload.enchantmentId())
                    .ifPresent(holder -> downloader.startJob(holder, payload.level()));
        });
    }

    private static void handleSetSynthesizerTarget(SetSynthesizerTargetPayload payload,
                                                   IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) {
                return;
            }
            if (!(sp.containerMenu instanceof SynthesizerMenu menu)) {
                return;
            }
            // Only act on the synthesizer the open menu is bound to; any client can
            // craft a packet.
            SynthesizerBlockEntity synth = menu.getBlockEntity();
            if (!synth.getBlockPos().equals(payload.pos())) {
                return;
            }
            Item item = BuiltInRegistries.ITEM.byId(payload.itemId());
            synth.setTarget(payload.job(), item);
        });
    }

    /**
     * Server-side handler for a coin sale (USD-target model): the price and wallet are
     * resolved server-side. The USD target is converted to coin subunits at the current
     * price ({@link #coinSubunitsFor}), filled against the market depth and credited to
     * the wallet. Only accepted while the player has a {@link ShopMenu} open.
     */
    private static void handleSellCoin(SellCoinPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) return;
            if (!(sp.containerMenu instanceof ShopMenu)) return;
            if (!(sp.level() instanceof ServerLevel sl)) return;
            long usdCentsTarget = payload.usdCentsTarget();
            // Zero and negative targets are dropped before any pricing or wallet access.
            if (usdCentsTarget <= 0) return;
            double usdTarget = usdCentsTarget / 100.0;
            LocalDate today = MiningEra.currentDate(sl);
            Wallet wallet = Wallet.of(sp);
            CoinMarket coin = CoinMarket.byOrdinal(payload.coin());
            // A null coin ends the sale before the wallet is touched.
            if (coin == null) return;
            double price = coin.priceOrEarliest(today);
            // For example, $50 at $25,000 per coin with 1e8 units per coin gives 200,000 units.
            long units = coinSubunitsFor(usdTarget, price, coin.unitsPerCoin);
            // The sale can never exceed holdings. If the wallet holds 150,000 units, only those
            // are sold.
            units = Math.min(units, wallet.units(coin));
            // The market value of the rounded units being sold.
            double atMarket = units / coin.unitsPerCoin * price;
            double filled = MarketDepth.fillPrice(coin, today, price, atMarket);
            long cents = wallet.sell(coin, units, filled);
            MarketDepth.tellIfThin(sp, coin, price, filled, cents);
        });
    }

    /** Delivers the outcome of a buy/sell to the client's {@link ShopReceipt} overlay. */
    private static void handleShopReceipt(ShopReceiptPayload payload, IPayloadContext context) {
        // Runs on the client main thread, because the overlay is UI state.
        context.enqueueWork(() -> ShopReceipt.show(payload));
    }

    /** Send a {@link ShopReceiptPayload} to {@code player}. */
    public static void sendReceipt(ServerPlayer player, int kind, Item item, int count, long cents) {
        // The item travels as its numeric registry id, so both sides must share the same item
        // registry.
        PacketDistributor.sendToPlayer(player,
                new ShopReceiptPayload(kind, BuiltInRegistries.ITEM.getId(item), count, cents));
    }

    /**
     * Server-side handler for the USD-priced item sell-back. Takes ONE item from the given
     * inventory slot and credits the catalog's current sell-back price. The stack is read
     * fresh from the server-side inventory.
     */
    private static void handleSellItem(SellItemPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) return;
            if (!(sp.containerMenu instanceof ShopMenu menu)) return;
            // A remote shop menu never accepts item sell-backs.
            if (menu.isRemote()) return;
            if (!(sp.level() instanceof ServerLevel serverLevel)) return;
            int invSlot = payload.slot();
            // The slot index comes from the client and is bounds-checked against the server
            // inventory before any read.
            if (invSlot < 0 || invSlot >= sp.getInventory().getContainerSize()) return;
            ItemStack stack = sp.getInventory().getItem(invSlot);
            if (stack.isEmpty()) return;
            Optional<ShopEntry> entryOpt = ShopCatalog.findSellableEntryFor(stack.getItem());
            if (entryOpt.isEmpty()) return;
            // Price the single item BEFORE shrinking the stack.
            long payoutCents = ShopPricing.sellBackPriceUsdCents(entryOpt.get(), stack, serverLevel);
            if (payoutCents <= 0) return;
            // Read before shrinking, because shrinking the last item leaves an empty stack whose
            // item is air.
            Item soldItem = stack.getItem();
            stack.shrink(1);
            sp.getInventory().setChanged();
            // The slot changed on the server only, so it is pushed back to the client explicitly.
            InventorySync.sendSlot(sp, invSlot);
            // Credit happens only after the item has been removed.
            Wallet.of(sp).addUsdCents(payoutCents);
            sendReceipt(sp, 1, soldItem, 1, payoutCents);
        });
    }

    /**
     * Server-side handler: opens a {@link ShopMenu} in wallet mode at the player's
     * position. The client can't open a server-side menu itself, so this packet
     * triggers it.
     */
    private static void handleOpenWallet(OpenWalletPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) return;
            // Captured once so the server menu and the data sent to the client carry the same
            // position.
            final BlockPos here = sp.blockPosition();
            sp.openMenu(
                    new net.minecraft.world.SimpleMenuProvider(
                            (id, playerInv, p) -> new ShopMenu(id, playerInv, here, true),
                            Component.translatable("shop.wallet")),
                    buf -> {
                        // The client-side menu is built from this extra data, so its order must
                        // stay position first, then the same wallet flag passed to the server-side
                        // ShopMenu.
                        buf.writeBlockPos(here);
                        buf.writeBoolean(true);
                    });
        });
    }

    /**
     * Server-side handler for the shop's "REORDER" button. Verifies the player still
     * has a non-remote ShopMenu open and then opens {@link ReorderMenu} bound to the
     * same {@link BlockPos}.
     */
    private static void handleOpenReorderMenu(OpenReorderMenuPayload payload,
                                              IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) {
                return;
            }
            if (!(sp.containerMenu instanceof ShopMenu shopMenu)) {
                return;
            }
            // A remote shop cannot open the reorder screen.
            if (shopMenu.isRemote()) return;
            // The reorder menu is bound to the shop block's position, not to where the player
            // stands.
            final BlockPos shopPos = shopMenu.getPos();
            sp.openMenu(
                    new net.minecraft.world.SimpleMenuProvider(
                            (id, playerInv, p) -> new ReorderMenu(id, playerInv, shopPos),
                            Component.translatable("shop.reorder")),
                    buf -> buf.writeBlockPos(shopPos));
        });
    }

    /** The coin sub-units bought by a USD amount at the given price, rounded to the nearest unit. */
    private static long coinSubunitsFor(double usdTarget, double pricePerCoin, double unitsPerCoin) {
        // Rounds to the nearest sub-unit, so the sold value can sit slightly above or below the
        // target. A price of 0 makes the quotient infinite, and Math.round then returns
        // Long.MAX_VALUE, which the caller's clamp to wallet holdings bounds.
        return Math.round(usdTarget / pricePerCoin * unitsPerCoin);
    }
}
