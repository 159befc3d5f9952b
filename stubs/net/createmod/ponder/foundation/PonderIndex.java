// Stand-in for Ponder's PonderIndex: holds the plugins, collects their story boards per component and builds scenes.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private record StoryBoardEntry(String schematicPath, PonderStoryBoard board) {
    }

    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<StoryBoardEntry>> STORY_BOARDS = new LinkedHashMap<>();

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Asks every plugin for its scenes, as Ponder does once the client is set up. */
    public static void registerAll() {
        STORY_BOARDS.clear();
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerScenes(components -> {
                List<ResourceLocation> ids = new ArrayList<>();
                components.forEach(ids::add);
                return new MultiSceneBuilder() {
                    @Override
                    public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                        for (ResourceLocation id : ids) {
                            STORY_BOARDS.computeIfAbsent(id, k -> new ArrayList<>())
                                    .add(new StoryBoardEntry(schematicPath, storyBoard));
                        }
                        return this;
                    }
                };
            });
        }
    }

    /** The components that have scenes. */
    public static List<ResourceLocation> components() {
        return List.copyOf(STORY_BOARDS.keySet());
    }

    /** Runs the story boards of a component, one built scene each. */
    public static List<SceneBuilder> compile(ResourceLocation component) {
        List<SceneBuilder> scenes = new ArrayList<>();
        for (StoryBoardEntry entry : STORY_BOARDS.getOrDefault(component, List.of())) {
            SceneBuilder scene = new SceneBuilder(entry.schematicPath());
            entry.board().program(scene, new SceneBuildingUtil());
            scenes.add(scene);
        }
        return scenes;
    }
}
