/*
 * Keeps four floating text boards at the spawn in step with the leaderboard data. A server hook
 * calls tick each server tick, and every hundredth tick update runs. For each entry in BOARDS,
 * update finds the text display that carries that board's tag. It removes copies, creates a
 * missing board, moves a board that has drifted, and rewrites its text from render. Only the tags
 * link a board to its entity, so the index i in BOARDS is the board's identity. render gets the
 * ranked rows from Leaderboard.top and formats them with value, dollars and name.
 */
package com.example.datacenter.endgame;

import com.example.datacenter.skyworldsintegration.SkyWorldsBridge;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.WalletOwners;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/**
 * Vier {@link Display.TextDisplay}-Entitäten am Spawn zeigen die Bestenlisten
 * aus {@link Leaderboard#top}. Sie werden in festen Abständen neu beschriftet,
 * bei Bedarf neu erzeugt oder, wenn nicht gewünscht, entfernt.
 */
public final class LeaderboardDisplay {

    /** Aktualisierungsabstand in Ticks. */
    private static final int INTERVAL = 100;

    /** Zeilen je Liste. */
    private static final int LIMIT = 5;

    /**
     * The board's index in BOARDS is appended to this prefix, giving tags such as
     * datacenter_board_0, so each entity can be found again after a restart.
     */
    private static final String TAG = "datacenter_board_";

    /** Ein Brett: welche Liste, welches Maß, und wo relativ zur Spawn-Mitte. */
    private record Board(boolean parties, boolean compute, double dx, double dy, double dz) {
    }

    /** Oben die Rechenleistung, darunter das Einkommen; Teams und Einzelspieler nebeneinander. */
    private static final Board[] BOARDS = {
        new Board(true, true, 32.5, 6.4, -5.0),
        new Board(true, false, 32.5, 3.2, -5.0),
        new Board(false, true, 32.5, 6.4, 6.0),
        new Board(false, false, 32.5, 3.2, 6.0),
    };

    private LeaderboardDisplay() {
    }

    public static void tick(MinecraftServer server) {
        // When the server's tick count is a multiple of INTERVAL, for example ticks 0, 100 and
        // 200, the boards are refreshed.
        if (server.getTickCount() % INTERVAL != 0) {
            return;
        }
        update(server);
    }

    static void update(MinecraftServer server) {
        ServerLevel level = server.overworld();
        BlockPos centre = SkyWorldsBridge.spawnCentre();
        // When boards are not wanted, every tagged display in the area is discarded on each
        // refresh.
        boolean wanted = SkyWorldsBridge.leaderboardsWanted(server);
        // The search box reaches from 48 blocks below the centre block to 49 blocks above it on
        // each axis. Every board offset has to stay inside it: a board placed outside would never
        // be found, and a new one would be spawned on every refresh.
        AABB area = new AABB(centre).inflate(48);

        for (int i = 0; i < BOARDS.length; i++) {
            String tag = TAG + i;
            List<Display.TextDisplay> found = level.getEntitiesOfClass(
                Display.TextDisplay.class, area, e -> e.getTags().contains(tag));
            if (!wanted) {
                found.forEach(Entity::discard);
                continue;
            }
            // Keeps only the first match, so duplicates left from earlier runs do not pile up.
            for (int dup = 1; dup < found.size(); dup++) {
                found.get(dup).discard();
            }
            Board board = BOARDS[i];
            String json = Component.Serializer.toJson(render(server, board), server.registryAccess());
            if (found.isEmpty()) {
                spawn(level, centre, board, tag, json);
                continue;
            }
            Display.TextDisplay display = found.get(0);
            double tx = centre.getX() + board.dx;
            double ty = centre.getY() + board.dy;
            double tz = centre.getZ() + board.dz;
            // Moves a board only when it is more than half a block from its target, since 0.25 is
            // that distance squared, so boards are not re-teleported on every refresh.
            if (display.distanceToSqr(tx, ty, tz) > 0.25) {
                display.teleportTo(tx, ty, tz);
            }
            // Text über die gespeicherten Daten neu setzen.
            CompoundTag data = new CompoundTag();
            // The text is swapped by saving the entity to NBT, replacing the "text" key and
            // loading it back. Every other saved field, such as the tag, position and style, is
            // kept.
            display.saveWithoutId(data);
            data.putString("text", json);
            display.load(data);
        }
    }

    private static void spawn(ServerLevel level, BlockPos centre, Board board, String tag, String textJson) {
        CompoundTag data = new CompoundTag();
        // The "id" key is what lets EntityType.create know which entity type to build from this
        // tag.
        data.putString("id", "minecraft:text_display");
        data.putString("billboard", "vertical"); // steht, schaut den Spieler aber an
        data.putString("alignment", "center");
        data.putString("text", textJson);
        data.putInt("line_width", 240);
        data.putInt("background", 0xB0101418);
        ListTag tags = new ListTag();
        tags.add(StringTag.valueOf(tag));
        // Without this tag, update could not find the board again and would spawn a new one on
        // every refresh.
        data.put("Tags", tags);
        EntityType.create(data, level).ifPresent(display -> {
            // Sets the position explicitly after creation, using the same centre-plus-offset sum
            // that update checks against.
            display.moveTo(centre.getX() + board.dx, centre.getY() + board.dy, centre.getZ() + board.dz, 0.0f, 0.0f);
            display.setInvulnerable(true);
            level.addFreshEntity(display);
        });
    }

    /**
     * Builds a header, then either "nobody yet" or up to LIMIT ranked rows, then a footer. A row
     * reads like "1. Name  $12/day" followed by a ticker. Rank 0 is yellow, ranks 1 and 2 are
     * white, and the rest are gray.
     */
    static Component render(MinecraftServer server, Board board) {
        String who = board.parties ? "TEAMS" : "SOLO PLAYERS";
        String what = board.compute ? "Compute" : "Mining income";
        MutableComponent out = Component.literal(who)
            .withStyle(board.parties ? ChatFormatting.GOLD : ChatFormatting.AQUA, ChatFormatting.BOLD)
            .append(Component.literal("  " + what).withStyle(ChatFormatting.WHITE));
        List<Leaderboard.Entry> top = Leaderboard.top(server, board.parties, board.compute, LIMIT);
        if (top.isEmpty()) {
            out.append(Component.literal("\nnobody yet").withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        for (int rank = 0; rank < top.size(); rank++) {
            Leaderboard.Entry e = top.get(rank);
            ChatFormatting nameColor = (rank == 0) ? ChatFormatting.YELLOW : (rank < 3) ? ChatFormatting.WHITE : ChatFormatting.GRAY;
            out.append(Component.literal("\n" + (rank + 1) + ". ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(name(server, e.owner())).withStyle(nameColor))
                .append(Component.literal("  " + value(e, board.compute)).withStyle(ChatFormatting.GREEN));
        }
        out.append(Component.literal(board.compute ? "\nlive, 5-minute average" : "\nper Minecraft day, 5-minute average")
            .withStyle(ChatFormatting.DARK_GRAY));
        return out;
    }

    static String value(Leaderboard.Entry e, boolean compute) {
        if (compute) {
            // Scales the averaged compute per tick by a fixed factor before ComputeMilestone
            // formats it as a FLOPS figure.
            return ComputeMilestone.formatFlops(e.computePerTick() * 8.628571428571428E08);
        }
        CoinMarket coin = e.mainCoin();
        String usd = dollars(e.usdPerDay()) + "/day";
        // When the entry has no coin with a positive share, only the dollar amount is shown.
        return coin == null ? usd : usd + " " + coin.ticker;
    }

    /**
     * Amounts of 10 or more are rounded to whole dollars with grouping, so 1234.4 becomes
     * "$1,234". Amounts from 0.01 up get two decimals, so 3.456 becomes "$3.46". Anything smaller,
     * including zero, shows as "<$0.01".
     */
    static String dollars(double usd) {
        if (usd >= 10.0) {
            return String.format(Locale.ROOT, "$%,.0f", usd);
        }
        if (usd >= 0.01) {
            return String.format(Locale.ROOT, "$%.2f", usd);
        }
        return "<$0.01";
    }

    /** Ein Besitzer trägt seinen Teamnamen, sonst den Profilnamen, off- wie online. */
    public static String name(MinecraftServer server, UUID owner) {
        // A team name takes precedence, so team owners show their team name even if a player
        // profile exists for the same id.
        Component team = WalletOwners.teamName(server, owner);
        if (team != null) {
            return team.getString();
        }
        if (server.getProfileCache() != null) {
            Optional<String> cached = server.getProfileCache().get(owner).map(GameProfile::getName);
            if (cached.isPresent()) {
                return cached.get();
            }
        }
        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        // Last fallback is the first eight characters of the UUID text, which is its first hex
        // group.
        return player != null ? player.getGameProfile().getName() : owner.toString().substring(0, 8);
    }
}
