package com.example.datacenter.cooling;

import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * A water-cooled machine's loop: cool water piped in, heated water piped
 * out. Pipes fill the input tank and drain the output tank.
 */
public class CoolantLoopHandler implements IFluidHandler {
    private final FluidTank input;
    private final FluidTank output;

    public CoolantLoopHandler(int capacityMb, Predicate<FluidStack> inputFilter) {
        this.input = new FluidTank(capacityMb, inputFilter);
        this.output = new FluidTank(capacityMb);
    }

    public FluidTank input() { return input; }

    public FluidTank output() { return output; }

    /** mB that could be heated now: limited by the water held and the room left for the product. */
    public int convertible(int maxMb) {
        return Math.max(0, Math.min(maxMb, Math.min(input.getFluidAmount(), output.getSpace())));
    }

    /** Turns up to {@code mb} of water into {@code product}; returns the mB converted. */
    public int convert(int mb, Fluid product) {
        int amount = convertible(mb);
        if (amount <= 0) return 0;
        input.drain(amount, FluidAction.EXECUTE);
        output.fill(new FluidStack(product, amount), FluidAction.EXECUTE);
        return amount;
    }

    @Override
    public int getTanks() { return 2; }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank == 0 ? input.getFluid() : output.getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return tank == 0 ? input.getCapacity() : output.getCapacity();
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return tank == 0 && input.isFluidValid(stack);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        return input.fill(resource, action);
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        return output.drain(resource, action);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        return output.drain(maxDrain, action);
    }

    public Tag save(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.put("input", input.writeToNBT(registries, new CompoundTag()));
        tag.put("output", output.writeToNBT(registries, new CompoundTag()));
        return tag;
    }

    public void load(HolderLookup.Provider registries, CompoundTag tag) {
        input.readFromNBT(registries, tag.getCompound("input"));
        output.readFromNBT(registries, tag.getCompound("output"));
    }
}
