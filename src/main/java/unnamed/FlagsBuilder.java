/*
 * Collects the flags a subscriber is to be told of until the next flush.
 */
package unnamed;

import java.util.BitSet;

public final class FlagsBuilder {
    public final BitSet bits = new BitSet();

    public Flags build() {
        return new Flags((BitSet) bits.clone());
    }
}
