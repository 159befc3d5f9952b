// Stand-in for Ponder's SceneBuilder.
package net.createmod.ponder.api.scene;

import java.util.*;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.*;
import net.minecraft.core.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Each call here only appends a line of text to steps, unlike Ponder's SceneBuilder, which queues
 * instructions that play the scene.
 */
public class SceneBuilder {
    public final String schematic;
    public final List<String> steps = new ArrayList<>();

    public SceneBuilder(String schematic) { this.schematic = schematic; }

    private void record(String step) { steps.add(step); }
    private static String at(BlockPos p) { return p.getX() + "," + p.getY() + "," + p.getZ(); }

    public void title(String sceneId, String title) { record("title " + sceneId + " \"" + title + "\""); }
    public void configureBasePlate(int xOffset, int zOffset, int size) { record("basePlate " + xOffset + "," + zOffset + " " + size); }
    public void showBasePlate() { record("showBasePlate"); }
    public void idle(int ticks) { record("idle " + ticks); }
    public void markAsFinished() { record("finished"); }
    public WorldInstructions world() { return new WorldInstructions(); }
    public OverlayInstructions overlay() { return new OverlayInstructions(); }
    public EffectInstructions effects() { return new EffectInstructions(); }

    public class WorldInstructions {
        /**
         * The particles flag is ignored here, while Ponder uses it to choose whether block
         * particles spawn.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean particles) { record("setBlock " + at(pos) + " " + state); }
        public void setBlocks(Selection sel, BlockState state, boolean particles) { record("setBlocks " + at(sel.min()) + ".." + at(sel.max()) + " " + state); }
        public void showSection(Selection sel, Direction from) { record("showSection " + at(sel.min()) + ".." + at(sel.max()) + " " + from); }
    }

    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) {
            record("showText " + duration);
            return new TextElementBuilder(SceneBuilder.this::record);
        }

        public InputElementBuilder showControls(Vec3 at, Pointing pointing, int duration) {
            record("showControls " + at + " " + pointing + " " + duration);
            return new InputElementBuilder(SceneBuilder.this::record);
        }
    }

    public class EffectInstructions {
        public void indicateRedstone(BlockPos pos) { record("indicateRedstone " + at(pos)); }
    }
}
