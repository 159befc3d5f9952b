// Stand-in for Minecraft's client: the user, the client level, game mode, connection, font and open screen.
// No window and no rendering; the host fills level, gameMode and the connection when a player joins.
package net.minecraft.client;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;

public class Minecraft {
    /** Scaled GUI size of a 1280x720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    private User user = new User("Dev", UUID.nameUUIDFromBytes("Dev".getBytes()));
    @Nullable
    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public User getUser() {
        return user;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** The host joins this client to a server: its user, level, connection and game mode. */
    public void join(User user, ClientLevel level, ClientPacketListener connection) {
        this.user = user;
        this.level = level;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(this, connection);
    }

    /** Leaves the server, dropping the level, connection and screen. */
    public void leave() {
        setScreen(null);
        level = null;
        connection = null;
        gameMode = null;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
