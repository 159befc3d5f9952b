// Stand-in for Ponder's SceneBuildingUtil: positions, selections and vectors inside a scene.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class SceneBuildingUtil {
    public interface PositionUtil {
        BlockPos at(int x, int y, int z);
    }

    public interface SelectionUtil {
        Selection position(BlockPos pos);

        Selection fromTo(int x, int y, int z, int x2, int y2, int z2);
    }

    public interface VectorUtil {
        Vec3 topOf(BlockPos pos);

        Vec3 blockSurface(BlockPos pos, Direction face);
    }

    public PositionUtil grid() {
        return BlockPos::new;
    }

    public SelectionUtil select() {
        return new SelectionUtil() {
            @Override
            public Selection position(BlockPos pos) {
                return new Selection(pos, pos);
            }

            @Override
            public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
                return new Selection(new BlockPos(Math.min(x, x2), Math.min(y, y2), Math.min(z, z2)),
                        new BlockPos(Math.max(x, x2), Math.max(y, y2), Math.max(z, z2)));
            }
        };
    }

    public VectorUtil vector() {
        return new VectorUtil() {
            @Override
            public Vec3 topOf(BlockPos pos) {
                return new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
            }

            @Override
            public Vec3 blockSurface(BlockPos pos, Direction face) {
                return new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5,
                        pos.getZ() + 0.5 + face.getStepZ() * 0.5);
            }
        };
    }
}
