// Stand-in for Minecraft's ContainerSynchronizer: sends a server menu's changes to its client.
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
    void sendDataChange(AbstractContainerMenu container, int id, int value);
}
