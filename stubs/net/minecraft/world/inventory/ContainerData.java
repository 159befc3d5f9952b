// Stand-in for Minecraft's ContainerData: int values a menu synchronises to its screen.
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
