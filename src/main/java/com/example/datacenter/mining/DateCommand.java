/*
 * Registers the /datacenter command tree when NeoForge fires its command-registration event. The
 * policy branch prints a translated header and then each summary line from the level's Politics.
 * The date branch works in two ways. With no argument, any source sees the fictional date, the
 * pace and the raw world clock. With a date argument, a level-2 source can move the calendar
 * forward. The target day time comes from MiningEra.dayTimeFor, and every loaded level is shifted
 * by the same tick delta.
 */
package com.example.datacenter.mining;

import com.example.datacenter.politics.Politics;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The {@code /datacenter policy} and {@code /datacenter date} commands.
 *
 * <p>{@code /datacenter date} shows the fictional date and pace; with a date
 * argument (permission level 2) it moves every level's clock forward so the
 * calendar lands on that date.  Jumps into the past or to the current date are
 * refused.
 */
@EventBusSubscriber(modid = "datacenter")
public final class DateCommand {

    /**
     * Thrown when LocalDate.parse rejects the argument, which StringArgumentType.word() has
     * already limited to a single token.
     */
    private static final SimpleCommandExceptionType BAD_FORMAT =
            new SimpleCommandExceptionType(Component.literal(
                    "Expected a date as YYYY-MM-DD"));

    /**
     * Also thrown when the target equals today, because jump refuses any date that is not strictly
     * after the current one.
     */
    private static final SimpleCommandExceptionType IN_THE_PAST = new SimpleCommandExceptionType(
            Component.literal("The calendar only runs forwards - the News, "
                    + "reputations, warranties and the timber market have "
                    + "already seen the dates in between"));

    private DateCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Only the date argument node carries the permission-2 requirement, so the policy and bare
     * date forms stay open to every source.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /datacenter policy - a header followed by the politics summary lines.
        dispatcher.register(Commands.literal("datacenter")
                .then(Commands.literal("policy")
                        .executes(ctx -> {
                            // Political state is looked up per level, here the level of whoever
                            // ran the command.
                            Politics politics = Politics.get(ctx.getSource().getLevel());
                            ctx.getSource().sendSuccess(
                                    () -> Component.translatable("policy.datacenter.header"),
                                    false);
                            // Each summary line goes out as its own chat message, after the
                            // header.
                            for (Component line : politics.summary()) {
                                ctx.getSource().sendSuccess(() -> line, false);
                            }
                            return 1;
                        }))
                .then(Commands.literal("date")
                .executes(ctx -> show(ctx.getSource()))
                .then(Commands.argument("date", StringArgumentType.word())
                        .requires(s -> s.hasPermission(2))
                        .executes(ctx -> jump(ctx.getSource(),
                                StringArgumentType.getString(ctx, "date"))))));
    }

    private static int show(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        LocalDate today = MiningEra.currentDate(level);
        int pace = MiningEra.fictionalDaysPerMcDay();
        // Ticks per fictional day, for example pace 12 gives 24000 / 12 = 2000 ticks, shown as 100
        // s at 20 ticks per second.
        double ticksPerDay = 24_000.0 / pace;

        source.sendSuccess(() -> Component.literal("In-world date: ")
                .append(Component.literal(today.toString()).withStyle(ChatFormatting.AQUA)), false);
        source.sendSuccess(() -> Component.literal(String.format(
                "%d fictional days per Minecraft day - one day every %.0f ticks (%.0f s)",
                pace, ticksPerDay, ticksPerDay / 20.0)).withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.literal(
                "World clock: " + level.getDayTime() + " ticks")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        return 1;
    }

    private static int jump(CommandSourceStack source, String raw) throws CommandSyntaxException {
        LocalDate target;
        try {
            // Accepts ISO dates such as 2021-03-15, and a malformed value becomes the BAD_FORMAT
            // syntax error.
            target = LocalDate.parse(raw);
        } catch (DateTimeParseException e) {
            throw BAD_FORMAT.create();
        }
        ServerLevel level = source.getLevel();
        LocalDate today = MiningEra.currentDate(level);
        if (!target.isAfter(today)) {
            throw IN_THE_PAST.create();
        }

        // The first day time at which this level's currentDate reads the target, based on this
        // level's start date and the current pace.
        long wantedDayTime = MiningEra.dayTimeFor(level, target);
        // Move every level's clock by the same amount so the dimensions stay in step.
        long moved = wantedDayTime - level.getDayTime();
        for (ServerLevel dimension : level.getServer().getAllLevels()) {
            dimension.setDayTime(dimension.getDayTime() + moved);
        }

        // Re-reads the date after the shift, so the message reports what the calendar actually
        // yields rather than the requested string.
        LocalDate now = MiningEra.currentDate(level);
        // Passing true also relays the confirmation to operators, so a calendar jump is visible
        // beyond the caller.
        source.sendSuccess(() -> Component.literal("Calendar moved to ")
                .append(Component.literal(now.toString()).withStyle(ChatFormatting.AQUA))
                .append(Component.literal(String.format(" (world clock +%,d ticks)", moved))
                        .withStyle(ChatFormatting.GRAY)), true);
        return 1;
    }
}
