// Stand-in for Minecraft's GameProfileCache: the profiles of players seen, by id and name.
package net.minecraft.server.players;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new ConcurrentHashMap<>();

    /**
     * Kept in memory and looked up by id only; Minecraft's add also indexes the name and saves the
     * cache to a file.
     */
    public void add(GameProfile profile) { byId.put(profile.getId(), profile); }

    public Optional<GameProfile> get(UUID id) { return Optional.ofNullable(byId.get(id)); }

}
