// Stand-in for Minecraft's Attributes: the vanilla attributes the mod's entities use.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class Attributes {
    /**
     * These are direct holders, not registry references as in Minecraft, so they are in no
     * attribute registry.
     */
    public static final Holder<Attribute> MAX_HEALTH =
        Holder.direct(new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> MOVEMENT_SPEED =
        Holder.direct(new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    public static final Holder<Attribute> FOLLOW_RANGE =
        Holder.direct(new RangedAttribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0));

}
