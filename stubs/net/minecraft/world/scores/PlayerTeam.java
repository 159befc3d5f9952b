// Stand-in for Minecraft's PlayerTeam: a named scoreboard team with its members.
package net.minecraft.world.scores;


import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private Component displayName;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public String getName() { return name; }

    public Component getDisplayName() { return displayName; }
}
