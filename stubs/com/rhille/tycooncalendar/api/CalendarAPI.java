// Stand-in for Tycoon Calendar's CalendarAPI.
package com.rhille.tycooncalendar.api;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.*;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class CalendarAPI {
    private static final SimpleCommandExceptionType BAD_DATE = new SimpleCommandExceptionType(Component.literal("Kein Datum (yyyy-mm-dd)"));
    public static final Map<MinecraftServer, LocalDate> STARTS = new WeakHashMap<>();
    public static int daysPerMcDay = 12;

    public static int daysPerMcDay() { return daysPerMcDay; }
    public static LocalDate start(Level level) { return STARTS.getOrDefault(level.getServer(), LocalDate.of(2008, 12, 31)); }

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("kalender").requires(source -> source.hasPermission(2))
                .then(Commands.literal("start").then(Commands.argument("date", StringArgumentType.word())
                        .then(Commands.literal("force").executes(ctx -> {
                            LocalDate date;
                            try {
                                date = LocalDate.parse(StringArgumentType.getString(ctx, "date"));
                            } catch (DateTimeParseException e) {
                                throw BAD_DATE.create();
                            }
                            STARTS.put(ctx.getSource().getServer(), date);
                            ctx.getSource().sendSuccess(() -> Component.literal("Kalenderstart: " + date), true);
                            return 1;
                        })))));
    }
}
