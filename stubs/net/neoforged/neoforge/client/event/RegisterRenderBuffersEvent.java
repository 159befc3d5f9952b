// Stand-in for NeoForge's RegisterRenderBuffersEvent.
package net.neoforged.neoforge.client.event;

import java.util.*;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderBuffersEvent extends Event implements IModBusEvent {
    public final Set<RenderType> renderBuffers = new HashSet<>();

    public void registerRenderBuffer(RenderType renderType) {
        if (!renderBuffers.add(renderType)) throw new IllegalStateException("Duplicate render buffer " + renderType);
    }
}
