// Stand-in for Minecraft's RenderType.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType {
    protected static final Object RENDERTYPE_LIGHTNING_SHADER = "lightning_shader", LIGHTNING_TRANSPARENCY = "lightning_transparency";
    private final String name;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this.name = name;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, CompositeState state) {
        // The shard list is appended to the name and the setup and clear states are empty here,
        // unlike Minecraft, which keeps the given name and applies the shards when drawing.
        return new RenderType(name + state.shards, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
    }

    public static final class CompositeState {
        private final java.util.List<Object> shards;

        private CompositeState(java.util.List<Object> shards) { this.shards = shards; }

        public static Builder builder() { return new Builder(); }

        public static class Builder {
            private final java.util.List<Object> shards = new java.util.ArrayList<>();

            public Builder setShaderState(Object shader) { shards.add(shader); return this; }
            public Builder setTransparencyState(Object transparency) { shards.add(transparency); return this; }
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(shards); }
        }
    }
}
