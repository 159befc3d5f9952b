package com.example.datacenter.politics;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The policy layer: one state per area, each changing at random times - on average once every
 * two fictional years per area at {@code politics.frequency} 1.0 - and never to the state already
 * in force. Changes are announced in the news.
 */
public final class Politics extends SavedData {

    private static final String ID = "datacenter_politics";

    /** Fictional days between changes of one area at frequency 1.0. */
    private static final double DAYS_PER_CHANGE = 730.0;

    /** The areas policy covers, each with its states; the first is the state a world starts in. */
    private enum Area {
        RENEWABLE_SUBSIDY("renewable_subsidy", "none", "feed_in_tariff", "tax_credit"),
        CARBON_LEVY("carbon_levy", "none", "low", "high"),
        GRID_MORATORIUM("grid_moratorium", "lifted", "in_force"),
        MINING_REGULATION("mining_regulation", "permitted", "licensed", "banned"),
        WATER_RESTRICTIONS("water_restrictions", "none", "restricted"),
        LOCAL_HOSTING_MANDATE("local_hosting_mandate", "none", "in_force");

        final String id;
        final String[] states;

        Area(String id, String... states) {
            this.id = id;
            this.states = states;
        }
    }

    private final Map<Area, Integer> state = new EnumMap<>(Area.class);
    /** The in-world day changes were last rolled for. */
    private LocalDate lastDay;

    public static Politics get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(Politics::new, Politics::load), ID);
    }

    /** The state in force in {@code area}, e.g. "in_force". */
    private String state(Area area) {
        return area.states[state.getOrDefault(area, 0)];
    }

    /** One line per area for {@code /datacenter policy}. */
    public List<Component> summary() {
        List<Component> lines = new ArrayList<>();
        for (Area area : Area.values()) {
            lines.add(describe(area));
        }
        return lines;
    }

    private Component describe(Area area) {
        return Component.translatable("policy.datacenter." + area.id,
                Component.translatable("policy.datacenter." + area.id + "." + state(area)));
    }

    /** Rolls policy changes for the fictional days passed; called by the start class every server tick. */
    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % 20 != 0) return;
        if (!Config.POLITICS_ENABLED.get() || Config.POLITICS_FREQUENCY.get() <= 0) return;
        ServerLevel overworld = server.overworld();
        get(overworld).advance(server, MiningEra.currentDate(overworld), overworld.getRandom());
    }

    private void advance(MinecraftServer server, LocalDate today, RandomSource random) {
        if (lastDay == null || today.isBefore(lastDay)) {
            lastDay = today;
            setDirty();
            return;
        }
        long days = ChronoUnit.DAYS.between(lastDay, today);
        if (days <= 0) return;
        lastDay = today;
        setDirty();
        double perDay = Math.min(1.0, Config.POLITICS_FREQUENCY.get() / DAYS_PER_CHANGE);
        double chance = 1.0 - Math.pow(1.0 - perDay, days);
        for (Area area : Area.values()) {
            if (random.nextDouble() >= chance) continue;
            int current = state.getOrDefault(area, 0);
            // Any state but the one already running.
            int next = (current + 1 + random.nextInt(area.states.length - 1)) % area.states.length;
            state.put(area, next);
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("news.prefix").append(describe(area)), false);
        }
    }

    private static Politics load(CompoundTag tag, HolderLookup.Provider registries) {
        Politics politics = new Politics();
        for (Area area : Area.values()) {
            int index = tag.getInt(area.id);
            if (index > 0 && index < area.states.length) politics.state.put(area, index);
        }
        if (tag.contains("lastDay")) politics.lastDay = LocalDate.ofEpochDay(tag.getLong("lastDay"));
        return politics;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        state.forEach((area, index) -> tag.putInt(area.id, index));
        if (lastDay != null) tag.putLong("lastDay", lastDay.toEpochDay());
        return tag;
    }
}
