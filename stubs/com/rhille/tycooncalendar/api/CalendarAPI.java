// Stand-in for Tycoon Calendar's CalendarAPI: holds each server's calendar start date and the pace, and registers the
// `kalender start <yyyy-mm-dd> force` command that sets the start.
package com.rhille.tycooncalendar.api;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.WeakHashMap;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class CalendarAPI {
    /** The start of a world whose start was never set. */
    public static final LocalDate DEFAULT_START = LocalDate.of(2008, 12, 31);

    private static final SimpleCommandExceptionType BAD_DATE =
            new SimpleCommandExceptionType(Component.literal("Kein Datum (yyyy-mm-dd)"));
    private static final Map<MinecraftServer, LocalDate> STARTS = new WeakHashMap<>();
    private static int daysPerMcDay = 12;

    private CalendarAPI() {
    }

    /** Calendar days per Minecraft day. */
    public static int daysPerMcDay() {
        return daysPerMcDay;
    }

    public static void setDaysPerMcDay(int days) {
        daysPerMcDay = days;
    }

    public static LocalDate start(Level level) {
        return STARTS.getOrDefault(level.getServer(), DEFAULT_START);
    }

    public static void setStart(MinecraftServer server, LocalDate start) {
        STARTS.put(server, start);
    }

    /** Game-bus listener: the {@code kalender} command. */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("kalender")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("start")
                        .then(Commands.argument("date", StringArgumentType.word())
                                .then(Commands.literal("force").executes(ctx -> {
                                    LocalDate date = parse(StringArgumentType.getString(ctx, "date"));
                                    setStart(ctx.getSource().getServer(), date);
                                    ctx.getSource().sendSuccess(() -> Component.literal("Kalenderstart: " + date), true);
                                    return 1;
                                })))));
    }

    private static LocalDate parse(String text) throws CommandSyntaxException {
        try {
            return LocalDate.parse(text);
        } catch (DateTimeParseException e) {
            throw BAD_DATE.create();
        }
    }
}
