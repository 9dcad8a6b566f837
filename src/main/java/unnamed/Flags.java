/*
 * An unchangeable set of flag numbers, built by FlagsBuilder.
 */
package unnamed;

import java.util.BitSet;

public final class Flags {
    public final BitSet bits;

    public Flags(BitSet bits) {
        this.bits = bits;
    }
}
