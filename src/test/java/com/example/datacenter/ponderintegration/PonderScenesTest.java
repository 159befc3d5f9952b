/*
 * Starts and stops a host before reading BuiltInRegistries.ITEM. It then compiles the Ponder
 * scenes of every item in the datacenter namespace and checks each scene's step text. A scene's
 * name is the second space-separated word of its steps, the word after "title". Air is allowed in
 * only three named scenes, and the last check requires four given scene names to have been seen.
 */
package com.example.datacenter.ponderintegration;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** Ponder compiles the scenes of the mod's items: titled, captioned, finished, on their base plate. */
class PonderScenesTest {
    @Test
    void eachItemsScenesCompile() {
        TestHost.start().stop();
        Set<String> names = new HashSet<>();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            // Items from other namespaces contribute an empty list, so only the mod's scenes are
            // compiled.
            for (SceneBuilder s : id.getNamespace().equals("datacenter") ? PonderIndex.compile(id) : List.<SceneBuilder>of()) {
                String steps = String.join("\n", s.steps), name = steps.split(" ")[1];
                names.add(name);
                assertTrue(steps.startsWith("title ") && steps.endsWith("\nfinished"), steps);
                // The base-plate line must carry the schematic name without its first four
                // characters.
                assertTrue(steps.contains("\nbasePlate 0,0 " + s.schematic.substring(4) + "\n"), steps);
                // Each scene needs a caption shown for 90 and at least one key frame.
                assertTrue(steps.contains("\nshowText 90\ntext \"") && steps.contains("\nkeyFrame\n"), steps);
                if (!List.of("cables", "room_fan", "mining_container").contains(name)) {
                    assertFalse(steps.contains("minecraft:air"), "unregistered block in " + steps);
                }
            }
        }
        assertTrue(names.containsAll(List.of("log_buyer", "workbench", "asic_miners", "asic_shelf")), names::toString);
    }
}
