package com.example.datacenter.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.LongConsumer;
import java.util.function.LongSupplier;

import net.minecraft.world.inventory.ContainerData;

/**
 * Menu data for values wider than the 16 bits a data slot carries: an int takes
 * two slots, a long four, each holding 16 bits. A plain value takes one slot and
 * must fit a short. Slots follow the order of the {@code add*} calls, so server and
 * client must build the same sequence.
 */
public class ChunkedContainerData implements ContainerData {

    private static final int BITS = 16;
    private static final long MASK = 0xFFFFL;

    /** One synced value: its reader, its writer on the client, and how many 16-bit pieces it takes. */
    private static final class Value {
        final LongSupplier get;
        final LongConsumer set;
        final int pieces;
        /** The pieces received so far on the client. */
        long received;

        Value(LongSupplier get, LongConsumer set, int pieces) {
            this.get = get;
            this.set = set;
            this.pieces = pieces;
        }
    }

    private final Value[] bySlot;
    private final int[] pieceBySlot;

    private ChunkedContainerData(List<Value> values) {
        int count = 0;
        for (Value v : values) count += v.pieces;
        bySlot = new Value[count];
        pieceBySlot = new int[count];
        int slot = 0;
        for (Value v : values) {
            for (int p = 0; p < v.pieces; p++) {
                bySlot[slot] = v;
                pieceBySlot[slot++] = p;
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int get(int index) {
        Value v = bySlot[index];
        long value = v.get.getAsLong();
        if (v.pieces == 1) return (int) value;
        return (int) ((value >>> (BITS * pieceBySlot[index])) & MASK);
    }

    @Override
    public void set(int index, int value) {
        Value v = bySlot[index];
        if (v.pieces == 1) {
            v.set.accept((short) value);
            return;
        }
        int shift = BITS * pieceBySlot[index];
        v.received = (v.received & ~(MASK << shift)) | ((value & MASK) << shift);
        v.set.accept(v.pieces == 2 ? (int) v.received : v.received);
    }

    @Override
    public int getCount() {
        return bySlot.length;
    }

    public static class Builder {
        private final List<Value> values = new ArrayList<>();

        /** An int, synced in two slots. */
        public Builder addInt(IntSupplier get, IntConsumer set) {
            values.add(new Value(get::getAsInt, v -> set.accept((int) v), 2));
            return this;
        }

        /** A long, synced in four slots. */
        public Builder addLong(LongSupplier get, LongConsumer set) {
            values.add(new Value(get, set, 4));
            return this;
        }

        /** A value that fits a short, synced in one slot and sign-extended on the client. */
        public Builder addPlain(IntSupplier get, IntConsumer set) {
            values.add(new Value(get::getAsInt, v -> set.accept((int) v), 1));
            return this;
        }

        public ChunkedContainerData build() {
            return new ChunkedContainerData(values);
        }
    }
}
