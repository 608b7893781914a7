// Stand-in for the game (not the real game): the int and long array tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ArrayTag implements Tag {
    private final int[] ints;
    private final long[] longs;

    ArrayTag(int[] ints, long[] longs) {
        this.ints = ints;
        this.longs = longs;
    }

    int[] ints() {
        return ints == null ? new int[0] : ints.clone();
    }

    long[] longs() {
        return longs == null ? new long[0] : longs.clone();
    }

    @Override
    public byte getId() {
        return ints != null ? TAG_INT_ARRAY : TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new ArrayTag(ints == null ? null : ints.clone(), longs == null ? null : longs.clone());
    }

    @Override
    public void write(DataOutput output) throws IOException {
        if (ints != null) {
            output.writeInt(ints.length);
            for (int i : ints) output.writeInt(i);
        } else {
            output.writeInt(longs.length);
            for (long l : longs) output.writeLong(l);
        }
    }

    @Override
    public String getAsString() {
        return ints != null ? Arrays.toString(ints) : Arrays.toString(longs);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArrayTag other && Arrays.equals(ints, other.ints) && Arrays.equals(longs, other.longs);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(ints) * 31 + Arrays.hashCode(longs);
    }
}
