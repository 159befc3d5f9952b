// Stand-in for Ponder's TextElementBuilder.
package net.createmod.ponder.api.element;

import java.util.function.Consumer;

import net.minecraft.world.phys.Vec3;

public class TextElementBuilder {
    private final Consumer<String> record;

    public TextElementBuilder(Consumer<String> record) { this.record = record; }

    /**
     * Only records the call as a string; Ponder's builder sets up the text overlay.
     */
    public TextElementBuilder text(String text) { record.accept("text \"" + text + "\""); return this; }
    public TextElementBuilder attachKeyFrame() { record.accept("keyFrame"); return this; }
    public TextElementBuilder placeNearTarget() { record.accept("placeNearTarget"); return this; }
    public TextElementBuilder pointAt(Vec3 vec) { record.accept("pointAt " + vec); return this; }
}
