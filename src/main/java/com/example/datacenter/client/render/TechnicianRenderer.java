/*
 * Renders the technician with the vanilla player model and a fixed texture. Every technician
 * therefore looks the same whatever its state.
 */
package com.example.datacenter.client.render;

import com.example.datacenter.staff.TechnicianEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** The technician, drawn as a plain humanoid in the default player skin. */
public class TechnicianRenderer extends HumanoidMobRenderer<TechnicianEntity, HumanoidModel<TechnicianEntity>> {

    /**
     * The vanilla wide-arm player skin, which matches the proportions of the PLAYER model layer
     * baked below.
     */
    private static final ResourceLocation SKIN = ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");

    public TechnicianRenderer(EntityRendererProvider.Context context) {
        // 0.5f is the radius of the shadow drawn under the entity.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(TechnicianEntity entity) {
        return SKIN;
    }
}
