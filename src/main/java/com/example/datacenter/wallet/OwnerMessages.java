package com.example.datacenter.wallet;

import com.example.datacenter.skyworldsintegration.SkyWorldsBridge;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Routes messages about a machine to whoever owns it. Nothing else has to
 * know which wallet that is.
 */
public final class OwnerMessages {
    private OwnerMessages() {}

    /** Sends a message to the owner of the machine at pos. */
    public static void aboutMachine(ServerLevel level, BlockPos pos, Component message) {
        toOwner(level.getServer(), ownerOf(level, pos), message);
    }

    /** Sends to every online player sharing the owner's wallet key; with no owner, broadcasts to everyone. */
    public static void toOwner(MinecraftServer server, @Nullable UUID ownerKey,
                               Component message) {
        // A machine with no owner gets its message broadcast to every player online.
        if (ownerKey == null) {
            server.getPlayerList().broadcastSystemMessage(message, false);
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players are matched by wallet key rather than raw UUID, so everyone sharing a wallet
            // receives the message; offline players receive nothing.
            if (ownerKey.equals(WalletOwners.keyFor(server, player.getUUID()))) {
                player.sendSystemMessage(message);
            }
        }
    }

    /** Who owns the machine at pos: the plugged-in player, else the SkyWorlds
     *  island owner, else the store's legacy owner, else nobody. */
    @Nullable
    public static UUID ownerOf(ServerLevel level, BlockPos pos) {
        // The isLoaded check keeps this lookup from reaching into an unloaded chunk; a machine
        // with no plugged-in id falls through to the island owner.
        if (level.isLoaded(pos) && level.getBlockEntity(pos) instanceof OwnedMachine machine
                && machine.getOwner().id() != null) {
            return machine.getOwner().key(level);
        }
        // Island ownership is only consulted in the overworld.
        if (level == level.getServer().overworld()) {
            UUID island = SkyWorldsBridge.islandOwnerAt(level, pos);
            if (island != null) {
                return WalletOwners.keyFor(level, island);
            }
        }
        UUID legacy = WalletStore.get(level).legacyOwner();
        return legacy == null ? null : WalletOwners.keyFor(level, legacy);
    }
}
