// Stand-in for Ponder's SceneBuilder: builds a scene by recording each step it takes, one line per step.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    private final String schematic;
    private final List<String> steps = new ArrayList<>();
    private String id;
    private String title;
    private boolean finished;

    public SceneBuilder(String schematic) {
        this.schematic = schematic;
    }

    public String schematic() {
        return schematic;
    }

    public String id() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Every step recorded, in order. */
    public List<String> steps() {
        return steps;
    }

    private void record(String step) {
        steps.add(step);
    }

    public void title(String sceneId, String title) {
        this.id = sceneId;
        this.title = title;
        record("title " + sceneId + " \"" + title + "\"");
    }

    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        record("basePlate " + xOffset + "," + zOffset + " size " + basePlateSize);
    }

    public void showBasePlate() {
        record("showBasePlate");
    }

    public void idle(int ticks) {
        record("idle " + ticks);
    }

    public void markAsFinished() {
        finished = true;
        record("finished");
    }

    public WorldInstructions world() {
        return new WorldInstructions();
    }

    public OverlayInstructions overlay() {
        return new OverlayInstructions();
    }

    public EffectInstructions effects() {
        return new EffectInstructions();
    }

    private static String at(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public class WorldInstructions {
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            record("setBlock " + at(pos) + " " + state);
        }

        public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            record("setBlocks " + selection + " " + state);
        }

        public void showSection(Selection selection, Direction fadeInDirection) {
            record("showSection " + selection + " from " + fadeInDirection);
        }
    }

    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) {
            record("showText " + duration);
            return new TextElementBuilder(SceneBuilder.this::record);
        }

        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            record("showControls " + sceneSpace + " " + direction + " " + duration);
            return new InputElementBuilder(SceneBuilder.this::record);
        }
    }

    public class EffectInstructions {
        public void indicateRedstone(BlockPos pos) {
            record("indicateRedstone " + at(pos));
        }
    }
}
