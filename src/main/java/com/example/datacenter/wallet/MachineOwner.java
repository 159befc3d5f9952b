package com.example.datacenter.wallet;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Who a machine belongs to: the player who placed it or plugged into it. The name is kept
 * beside the id so the client can show it without a profile lookup.
 */
public class MachineOwner {

    @Nullable
    private UUID id;
    private String name = "";

    /** The owning player, or null when nobody owns the machine. */
    @Nullable
    public UUID id() {
        return id;
    }

    /** The key of the wallet the machine pays into - the owner's team wallet if they have one. */
    public UUID key(ServerLevel level) {
        return WalletOwners.keyFor(level, id);
    }

    /** The owner's wallet, or null without an owner. */
    @Nullable
    public Wallet wallet(ServerLevel level) {
        return id == null ? null : Wallet.get(level, key(level));
    }

    public Component displayName() {
        return id == null ? Component.literal("-") : Component.literal(name);
    }

    /** Hand the machine to {@code player}. */
    public void set(Player player) {
        id = player.getUUID();
        name = player.getGameProfile().getName();
    }

    public void save(CompoundTag tag) {
        if (id != null) {
            tag.putUUID("owner", id);
            tag.putString("ownerName", name);
        }
    }

    public void load(CompoundTag tag) {
        id = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        name = tag.getString("ownerName");
    }
}
