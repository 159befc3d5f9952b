// Stand-in for Ponder's SceneBuildingUtil.
package net.createmod.ponder.api.scene;

import net.minecraft.core.*;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    public interface PositionUtil {
        BlockPos at(int x, int y, int z);
    }

    public class SelectionUtil {
        public Selection position(BlockPos pos) { return new Selection(pos, pos); }
        public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
            return new Selection(new BlockPos(Math.min(x, x2), Math.min(y, y2), Math.min(z, z2)), new BlockPos(Math.max(x, x2), Math.max(y, y2), Math.max(z, z2)));
        }
    }

    public class VectorUtil {
        public Vec3 topOf(BlockPos pos) { return Vec3.atCenterOf(pos).add(0, 0.5, 0); }
        public Vec3 blockSurface(BlockPos pos, Direction face) { return Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5); }
    }

    public PositionUtil grid() { return BlockPos::new; }
    public SelectionUtil select() { return new SelectionUtil(); }
    public VectorUtil vector() { return new VectorUtil(); }
}
