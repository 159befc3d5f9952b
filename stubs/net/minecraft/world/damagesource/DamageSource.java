// Stand-in for Minecraft's DamageSource: what killed or hurt an entity.
package net.minecraft.world.damagesource;



public class DamageSource {

}
