package com.example.datacenter.server;

import net.minecraft.world.item.Item;

/**
 * A server case. Its parts live in the stack's {@code DataComponents.CONTAINER},
 * laid out as {@link ServerLayout} describes; only servers fit the bays of a rig.
 */
public class ServerItem extends Item {

    public ServerItem(Properties properties) {
        super(properties);
    }
}
