// Stand-in for Ponder's PonderIndex.
package net.createmod.ponder.foundation;

import java.util.*;

import net.createmod.ponder.api.registration.*;
import net.createmod.ponder.api.scene.*;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private record Board(String schematic, PonderStoryBoard board) {}

    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<Board>> BOARDS = new LinkedHashMap<>();

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    public static void registerAll() {
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerScenes(components -> new MultiSceneBuilder() {
                @Override
                public MultiSceneBuilder addStoryBoard(String schematic, PonderStoryBoard board) {
                    for (ResourceLocation id : components) BOARDS.computeIfAbsent(id, k -> new ArrayList<>()).add(new Board(schematic, board));
                    return this;
                }
            });
        }
    }

    public static List<SceneBuilder> compile(ResourceLocation component) {
        List<SceneBuilder> scenes = new ArrayList<>();
        for (Board b : BOARDS.getOrDefault(component, List.of())) {
            SceneBuilder scene = new SceneBuilder(b.schematic());
            b.board().program(scene, new SceneBuildingUtil());
            scenes.add(scene);
        }
        return scenes;
    }
}
