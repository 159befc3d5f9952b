// Stand-in for authlib's GameProfile: a player's UUID and name.
package com.mojang.authlib;

import java.util.*;

/**
 * Unlike authlib's GameProfile, this stub keeps no property map, so it has no getProperties.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = Objects.requireNonNull(id, "Profile ID must not be null");
        this.name = Objects.requireNonNull(name, "Profile name must not be null");
    }

    public UUID getId() { return id; }

    public String getName() { return name; }

    @Override
    public boolean equals(Object o) { return o instanceof GameProfile p && p.id.equals(id) && p.name.equals(name); }

    @Override public int hashCode() { return 31 * id.hashCode() + name.hashCode(); }
}
