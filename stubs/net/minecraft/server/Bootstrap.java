// Stand-in for Minecraft's Bootstrap: loads the vanilla blocks, items, fluids, entity types and enchantments into their registries.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public class Bootstrap {
    private static volatile boolean isBootstrapped;

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        if (Blocks.AIR == null || Items.AIR == null || Fluids.EMPTY == null || EntityType.TEXT_DISPLAY == null) {
            throw new IllegalStateException("Unable to load registries");
        }
        Enchantments.bootstrap();
    }
}
