// Stand-in for Ponder's Selection: a box of block positions in a scene.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

public record Selection(BlockPos min, BlockPos max) {
}
