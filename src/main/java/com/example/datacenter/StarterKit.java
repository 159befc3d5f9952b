package com.example.datacenter;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.server.ServerLayout;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.CommandEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * The starter kit: a rack, a mining rig, a hosting rack, a log buyer, cable,
 * a shop, a workbench, three assembled servers, a furnace and, when SolarFlux
 * is installed, a solar panel.
 *
 * <p>The kit is granted at most once per player, guarded by a persistent-data
 * flag. It can be granted on island creation, on a configured command, or by
 * an operator command. The Patchouli handbook and the panel hint are handed
 * out once each as well.
 */
public final class StarterKit {
    private static final String GIVEN_TAG = "datacenter_starter_kit_given";

    private static final String HANDBOOK_TAG = "datacenter_handbook_given";

    private static final String PANEL_HINT_TAG = "datacenter_panel_hint_given";

    /**
     * {@code starterKitCommand} is compared against this as a whole,
     * normalised command.
     */
    private static final String OWN_ISLAND_COMMAND = "island create";

    private StarterKit() {}

    /**
     * Reads the kit flag both from the root persistent data and from
     * PlayerPersisted.
     */
    private static boolean hasReceivedKit(ServerPlayer player) {
        net.minecraft.nbt.CompoundTag root = player.getPersistentData();
        // A flag at either place counts as received. The root-level flag is only read here; every
        // write goes to PlayerPersisted.
        return root.getBoolean(GIVEN_TAG)
                || root.getCompound("PlayerPersisted").getBoolean(GIVEN_TAG);
    }

    /**
     * Writes the kit flag to PlayerPersisted only.
     */
    private static void markKitReceived(ServerPlayer player) {
        net.minecraft.nbt.CompoundTag root = player.getPersistentData();
        net.minecraft.nbt.CompoundTag persisted = root.getCompound("PlayerPersisted");
        persisted.putBoolean(GIVEN_TAG, true);
        // getCompound returns a detached empty tag when the key is missing, so the tag must be
        // stored back or the flag would be lost.
        root.put("PlayerPersisted", persisted);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // This runs on every login but does nothing once the handbook flag is set.
        giveHandbookOnce(player);
        // Players who already hold the kit get the panel hint once.
        if (hasReceivedKit(player)) sayPanelIsReplaceable(player);
    }

    /**
     * Grants the kit when the player's own island is created. Only active when
     * {@code giveStarterKit} is on and {@code starterKitCommand} is the
     * island-create command.
     */
    public static void grantOnIslandCreated(ServerPlayer player) {
        if (!Config.GIVE_STARTER_KIT.get()) return;
        // Only an exact match after normalising counts, so "island create extra" does not enable
        // this path.
        if (!OWN_ISLAND_COMMAND.equals(normalise(Config.STARTER_KIT_COMMAND.get()))) return;
        grant(player);
    }

    /**
     * Gives the whole kit once. Returns false if the player already had it.
     */
    public static boolean grant(ServerPlayer player) {
        if (hasReceivedKit(player)) return false;
        // The flag is set before any item is handed out, so a failure partway through can never
        // lead to a second full kit.
        markKitReceived(player);

        give(player, new ItemStack(ModBlocks.RACK_ITEM.get()));
        give(player, new ItemStack(ModBlocks.MINING_RIG_ITEM.get()));
        give(player, new ItemStack(ModBlocks.HOSTING_RACK_ITEM.get()));
        give(player, new ItemStack(ModBlocks.LOG_BUYER_ITEM.get()));
        give(player, new ItemStack(ModBlocks.CABLE_YSTY_ITEM.get(), 8));
        give(player, new ItemStack(ModBlocks.SHOP_ITEM.get()));
        give(player, new ItemStack(ModBlocks.WORKBENCH_ITEM.get()));
        // Three pre-assembled servers.
        give(player, assembledStarterServer());
        give(player, assembledStarterServer());
        give(player, assembledStarterServer());
        give(player, new ItemStack(Items.FURNACE));

        // One SolarFlux panel, skipped when SolarFlux isn't installed.
        net.minecraft.world.item.Item solar = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getOptional(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("solarflux", "sp_5"))
                .orElse(null);
        // The kit is complete without the panel, so an unregistered id is simply skipped.
        if (solar != null) give(player, new ItemStack(solar));

        giveHandbookOnce(player);

        sayPanelIsReplaceable(player);
        return true;
    }

    /**
     * Grants the kit when a player types the configured command, alone or
     * with arguments. The island-create command is left to
     * {@link #grantOnIslandCreated}; {@link CommandEvent} is seen before the
     * command runs.
     */
    @SubscribeEvent
    public static void onCommand(net.neoforged.neoforge.event.CommandEvent event) {
        if (!Config.GIVE_STARTER_KIT.get()) return;
        String configured = normalise(Config.STARTER_KIT_COMMAND.get());
        // An empty setting turns the command trigger off. The island-create setting is skipped
        // here because grantOnIslandCreated handles it.
        if (configured.isEmpty() || configured.equals(OWN_ISLAND_COMMAND)) return;
        String typed = normalise(event.getParseResults().getReader().getString());
        // The trailing space keeps prefixes from matching, e.g. configured "kit" matches "kit" and
        // "kit now" but not "kitchen".
        if (!typed.equals(configured) && !typed.startsWith(configured + " ")) return;
        net.minecraft.server.level.ServerPlayer player =
                event.getParseResults().getContext().getSource().getPlayer();
        // Sources without a player, such as the console or command blocks, give null and get
        // nothing.
        if (player != null) grant(player);
    }

    private static String normalise(String command) {
        // Null counts as empty. For example, "  /Island   Create " becomes "island create".
        String text = command == null ? "" : command.trim().toLowerCase(java.util.Locale.ROOT);
        if (text.startsWith("/")) text = text.substring(1);
        return text.replaceAll("\\s+", " ").trim();
    }

    /**
     * {@code /datacenter starterkit [players]} hands the kit out by command.
     * Requires permission level 2.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Without the players argument the kit goes to the caller, and getPlayerOrException throws
        // when the caller is not a player.
        event.getDispatcher().register(Commands.literal("datacenter")
                .then(Commands.literal("starterkit")
                        .requires(source -> source.hasPermission(2))
                        .executes(ctx -> handOut(ctx.getSource(),
                                List.of(ctx.getSource().getPlayerOrException())))
                        .then(Commands.argument("players", EntityArgument.players())
                                .executes(ctx -> handOut(ctx.getSource(),
                                        EntityArgument.getPlayers(ctx, "players"))))));
    }

    /**
     * Uses the same once-per-player guard as every other grant. Returns how
     * many players received a kit.
     */
    private static int handOut(CommandSourceStack source, Collection<ServerPlayer> targets)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        int given = 0;
        for (ServerPlayer target : targets) {
            String name = target.getGameProfile().getName();
            if (grant(target)) {
                given++;
                source.sendSuccess(() -> Component.literal("Starter kit given to " + name)
                        .withStyle(ChatFormatting.GREEN), true);
            } else {
                source.sendFailure(Component.literal(name + " has already had the starter kit."));
            }
        }
        // This is 0 when every target already had the kit.
        return given;
    }

    /**
     * Sends the panel hint once per player.
     */
    private static void sayPanelIsReplaceable(ServerPlayer player) {
        // The flag is set before the message is sent, so the hint shows at most once even though
        // both login and grant call this.
        if (hasFlag(player, PANEL_HINT_TAG)) return;
        setFlag(player, PANEL_HINT_TAG);
        player.sendSystemMessage(Component.translatable("starter.datacenter.panel_hint")
                .withStyle(ChatFormatting.GRAY));
    }

    private static boolean hasFlag(ServerPlayer player, String tag) {
        return player.getPersistentData().getCompound("PlayerPersisted").getBoolean(tag);
    }

    private static void setFlag(ServerPlayer player, String tag) {
        net.minecraft.nbt.CompoundTag root = player.getPersistentData();
        net.minecraft.nbt.CompoundTag persisted = root.getCompound("PlayerPersisted");
        persisted.putBoolean(tag, true);
        root.put("PlayerPersisted", persisted);
    }

    /**
     * Gives the Patchouli guide book once per player, and only when Patchouli's
     * guide book item is registered. The book is described as item NBT; the
     * flag is set only once the book was actually built and given.
     */
    private static void giveHandbookOnce(ServerPlayer player) {
        if (hasFlag(player, HANDBOOK_TAG)) return;
        // Without Patchouli the method returns before setting the flag, so a later login can still
        // hand out the book.
        if (!net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book"))) return;
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.putString("id", "patchouli:guide_book");
        tag.putInt("count", 1);
        net.minecraft.nbt.CompoundTag components = new net.minecraft.nbt.CompoundTag();
        components.putString("patchouli:book", "datacenter:guide");
        tag.put("components", components);
        // If parsing yields nothing, the flag stays unset and the next call tries again.
        net.minecraft.world.item.ItemStack.parse(player.registryAccess(), tag).ifPresent(book -> {
            give(player, book);
            setFlag(player, HANDBOOK_TAG);
        });
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // When the inventory cannot take the whole stack, the stack is dropped at the player
        // instead of being lost.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /**
     * A server item already fitted with a vertex core, the first PSU and the
     * first CPU.
     */
    public static ItemStack assembledStarterServer() {
        ItemStack server = new ItemStack(ModItems.SERVER.get());
        // Every slot starts empty. Only slot 0 (the vertex core), the first PSU slot and the first
        // CPU slot get filled.
        NonNullList<ItemStack> parts = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
        parts.set(0, new ItemStack(ModItems.VERTEX_CORE.get()));
        parts.set(ServerLayout.psuSlot(0), new ItemStack(ModItems.SEASTONE_BRONZE_550.get()));
        parts.set(ServerLayout.cpuSlot(0), new ItemStack(ModItems.AMP_PISTON_ATHLON_64_3500PLUS.get()));
        server.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(parts));
        return server;
    }
}
