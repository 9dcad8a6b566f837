/*
 * A track's samples as parallel arrays of byte offsets and times, in ascending time order.
 */
package unnamed;

public final class SampleIndex {
    public final long[] offsets;
    public final long[] timesUs;
    public final int sampleCount;

    public SampleIndex(long[] offsets, long[] timesUs) {
        this.offsets = offsets;
        this.timesUs = timesUs;
        this.sampleCount = timesUs.length;
    }

    /** Index of the last sample at or before timeUs, or -1 when there is none. */
    public int floorIndex(long timeUs) {
        int index = -1;
        while (index + 1 < sampleCount && timesUs[index + 1] <= timeUs) {
            index++;
        }
        return index;
    }

    /** Index of the first sample at or after timeUs, or -1 when there is none. */
    public int ceilingIndex(long timeUs) {
        for (int index = 0; index < sampleCount; index++) {
            if (timesUs[index] >= timeUs) {
                return index;
            }
        }
        return -1;
    }
}
