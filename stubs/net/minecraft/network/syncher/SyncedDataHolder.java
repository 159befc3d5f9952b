// Stand-in for Minecraft's SyncedDataHolder: an object (an entity) owning SynchedEntityData.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
}
