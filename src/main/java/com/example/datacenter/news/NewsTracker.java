/*
 * Per-level saved data holding an initialized flag and the set of news ids already announced,
 * stored under a fixed key. get returns the cached instance or loads or creates it, and the mark
 * methods call setDirty only when they change something.
 */
package com.example.datacenter.news;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Which news lines this world has already announced, so none is repeated after a restart.
 */
public final class NewsTracker extends SavedData {

    private static final String ID = "datacenter_news";

    private boolean initialized;
    private final Set<String> announced = new HashSet<>();

    public static NewsTracker get(ServerLevel level) {
        // The factory builds an empty tracker when no saved data exists yet and uses load when it
        // does.
        return level.getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(NewsTracker::new, NewsTracker::load), ID);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void markInitialized() {
        if (!initialized) {
            initialized = true;
            setDirty();
        }
    }

    public boolean hasAnnounced(String id) {
        return announced.contains(id);
    }

    public void markAnnounced(String id) {
        // Set.add returns false for an id already present, so a repeated id leaves the data clean.
        if (announced.add(id)) {
            setDirty();
        }
    }

    private static NewsTracker load(CompoundTag tag, HolderLookup.Provider registries) {
        NewsTracker tracker = new NewsTracker();
        tracker.initialized = tag.getBoolean("initialized");
        // A missing announced key yields an empty list and a missing initialized key yields false,
        // so a fresh save loads with nothing announced.
        ListTag ids = tag.getList("announced", Tag.TAG_STRING);
        for (int i = 0; i < ids.size(); i++) {
            tracker.announced.add(ids.getString(i));
        }
        return tracker;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("initialized", initialized);
        ListTag ids = new ListTag();
        announced.forEach(id -> ids.add(StringTag.valueOf(id)));
        tag.put("announced", ids);
        return tag;
    }
}
