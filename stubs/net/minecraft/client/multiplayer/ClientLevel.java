// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(true);
        this.serverLevel = serverLevel;
    }

    /**
     * Times and players are read straight from the server level, not synced by packets as in
     * Minecraft.
     */
    @Override public long getGameTime() { return serverLevel.getGameTime(); }

    @Override public long getDayTime() { return serverLevel.getDayTime(); }

    @Override public List<? extends Player> players() { return serverLevel.players(); }
}
