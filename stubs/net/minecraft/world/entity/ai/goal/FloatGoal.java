// Stand-in for Minecraft's FloatGoal: keeps a mob afloat while it stands in water.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean canUse() { return mob.level().getBlockState(mob.blockPosition()).is(Blocks.WATER); }

    @Override public void tick() { mob.setPos(mob.getX(), mob.getY() + 0.04, mob.getZ()); }
}
