// Stand-in for Ponder's InputElementBuilder.
package net.createmod.ponder.api.element;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public class InputElementBuilder {
    private final Consumer<String> record;

    public InputElementBuilder(Consumer<String> record) { this.record = record; }

    /**
     * Only records the call as a string; Ponder's builder configures the input overlay.
     */
    public InputElementBuilder rightClick() { record.accept("rightClick"); return this; }
    public InputElementBuilder withItem(ItemStack stack) { record.accept("withItem " + stack); return this; }
}
