package com.example.datacenter.incident;

import com.example.datacenter.wallet.OwnerMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every open incident of one level. An incident stays open until it is dealt
 * with; opening one tells the machine's owner.
 */
public class IncidentManager extends SavedData {
    private static final String NAME = "datacenter_incidents";

    /** One open incident; {@code bay} is -1 unless it hit a single bay. */
    public record Incident(IncidentType type, BlockPos pos, int bay, long openedAt) {}

    private final List<Incident> open = new ArrayList<>();

    public static IncidentManager get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(IncidentManager::new, IncidentManager::load), NAME);
    }

    /** Every open incident, oldest first. */
    public List<Incident> all() {
        return Collections.unmodifiableList(open);
    }

    public boolean isOpen(ServerLevel level, BlockPos pos, IncidentType type) {
        return find(pos, type) != null;
    }

    /** Whether anything is open at {@code pos}. */
    public boolean anyOpen(BlockPos pos) {
        for (Incident incident : open) if (incident.pos().equals(pos)) return true;
        return false;
    }

    /** The bay with an open tripped supply, or -1. */
    public int trippedBay(ServerLevel level, BlockPos pos) {
        Incident trip = find(pos, IncidentType.PSU_TRIP);
        return trip == null ? -1 : trip.bay();
    }

    /** Opens an incident unless one of that type is already open there. */
    public boolean open(ServerLevel level, IncidentType type, BlockPos pos, int bay) {
        if (find(pos, type) != null) return false;
        open.add(new Incident(type, pos.immutable(), bay, level.getGameTime()));
        setDirty();
        OwnerMessages.aboutMachine(level, pos, Component.translatable("incident.datacenter." + type.id(),
                        level.getBlockState(pos).getBlock().getName(), pos.getX(), pos.getY(), pos.getZ())
                .withStyle(ChatFormatting.RED));
        return true;
    }

    /** Closes the incident of {@code type} at {@code pos}; a bay of -1 matches any bay. */
    public boolean resolve(ServerLevel level, IncidentType type, BlockPos pos, int bay) {
        boolean removed = open.removeIf(i -> i.type() == type && i.pos().equals(pos) && (bay < 0 || i.bay() == bay));
        if (removed) setDirty();
        return removed;
    }

    /** Closes everything open at {@code pos} (a Spare Parts Kit); returns how many. */
    public int resolveAll(ServerLevel level, BlockPos pos) {
        int before = open.size();
        open.removeIf(i -> i.pos().equals(pos));
        if (open.size() != before) setDirty();
        return before - open.size();
    }

    Incident find(BlockPos pos, IncidentType type) {
        for (Incident incident : open) {
            if (incident.type() == type && incident.pos().equals(pos)) return incident;
        }
        return null;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Incident incident : open) {
            CompoundTag entry = new CompoundTag();
            entry.putString("type", incident.type().name());
            entry.putLong("pos", incident.pos().asLong());
            entry.putInt("bay", incident.bay());
            entry.putLong("openedAt", incident.openedAt());
            list.add(entry);
        }
        tag.put("incidents", list);
        return tag;
    }

    private static IncidentManager load(CompoundTag tag, HolderLookup.Provider registries) {
        IncidentManager manager = new IncidentManager();
        ListTag list = tag.getList("incidents", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            try {
                manager.open.add(new Incident(IncidentType.valueOf(entry.getString("type")),
                        BlockPos.of(entry.getLong("pos")), entry.getInt("bay"), entry.getLong("openedAt")));
            } catch (IllegalArgumentException unknownType) {
                // Dropped: a type this version no longer has.
            }
        }
        return manager;
    }
}
