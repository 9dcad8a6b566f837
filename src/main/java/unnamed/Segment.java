/*
 * One entry of a segment list: its offset from the list's base time and its duration.
 */
package unnamed;

public final class Segment {
    public final long offsetUs;
    public final long durationUs;

    public Segment(long offsetUs, long durationUs) {
        this.offsetUs = offsetUs;
        this.durationUs = durationUs;
    }
}
