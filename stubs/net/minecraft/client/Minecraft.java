// Stand-in for Minecraft's client.
package net.minecraft.client;

import java.util.UUID;
import javax.annotation.Nullable;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.*;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    @Nullable public ClientLevel level;
    @Nullable public MultiPlayerGameMode gameMode;
    @Nullable public Screen screen;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    private User user = new User("Dev", UUID.nameUUIDFromBytes("Dev".getBytes()));
    @Nullable private ClientPacketListener connection;

    public static Minecraft getInstance() { return INSTANCE; }
    public User getUser() { return user; }
    @Nullable public ClientPacketListener getConnection() { return connection; }

    public void join(User user, ClientLevel level, ClientPacketListener connection) {
        this.user = user;
        this.level = level;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(this, connection);
    }

    public void leave() {
        setScreen(null);
        level = null;
        connection = null;
        gameMode = null;
    }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        // The screen is given a fixed 427 by 240 size instead of the window's scaled size, and a
        // null screen stays null, where Minecraft may open the title screen.
        if (screen != null) screen.init(this, 427, 240);
    }
}
