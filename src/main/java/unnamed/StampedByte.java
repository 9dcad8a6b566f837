/*
 * Pairs a type value, narrowed to its low 8 bits, with a microsecond offset.
 */
package unnamed;

public final class StampedByte {
    public final byte type;
    public final long offsetUs;

    public StampedByte(int type, long offsetUs) {
        this.type = (byte) type;
        this.offsetUs = offsetUs;
    }
}
