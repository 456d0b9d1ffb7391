// Stand-in for Minecraft's NumericTag: a number tag readable as any numeric type.
package net.minecraft.nbt;

/**
 * Equality uses Number.equals, so NaN equals NaN and 0.0 differs from -0.0, unlike the game's
 * tags, which compare raw values with ==.
 */
public abstract class NumericTag implements Tag {
    protected NumericTag() {
    }

    public abstract Number getAsNumber();

    @Override public NumericTag copy() { return this; }

    /** Whole-number value; a float or double is rounded down. */
    public long getAsLong() {
        Number n = getAsNumber();
        return n instanceof Double || n instanceof Float ? (long) Math.floor(n.doubleValue()) : n.longValue();
    }

    public int getAsInt() {
        Number n = getAsNumber();
        return n instanceof Double || n instanceof Float ? (int) Math.floor(n.doubleValue()) : n.intValue();
    }

    public short getAsShort() { return (short) getAsInt(); }
    public byte getAsByte() { return (byte) getAsInt(); }
    public double getAsDouble() { return getAsNumber().doubleValue(); }
    public float getAsFloat() { return getAsNumber().floatValue(); }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }

    @Override public int hashCode() { return getAsNumber().hashCode(); }

    @Override
    public String toString() {
        return getAsNumber() + switch (getId()) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }
}
