// Stand-in for Minecraft's Scoreboard: the teams and which player (by scoreboard name) is in which.
package net.minecraft.world.scores;

import java.util.*;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new LinkedHashMap<>();

    public PlayerTeam addPlayerTeam(String name) {
        if (teamsByName.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    /**
     * Only this map changes. Minecraft also moves the player between the teams' own player lists.
     */
    public void addPlayerToTeam(String player, PlayerTeam team) { teamsByPlayer.put(player, team); }

    @Nullable
    public PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }

    public Collection<PlayerTeam> getPlayerTeams() { return teamsByName.values(); }
}
