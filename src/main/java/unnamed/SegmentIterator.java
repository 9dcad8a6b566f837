/*
 * Walks a list of Segment entries as time chunks, each placed at baseUs plus its own offset.
 * Callers advance with next and then read the start and end times of the current entry.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

public final class SegmentIterator implements ChunkIterator {
    public final long baseUs;
    /**
     * Starts at -1 so the first next call lands on entry 0. Reading a time before that, or after
     * the last entry, throws NoSuchElementException.
     */
    public long index = -1;
    public final long lastIndex;
    public final List segments;

    public SegmentIterator(long baseUs, List segments) {
        this.baseUs = baseUs;
        this.segments = segments;
        this.lastIndex = segments.size() - 1;
    }

    @Override
    public final long getEndUs() {
        long current = this.index;
        if (current < 0 || current > this.lastIndex) {
            throw new NoSuchElementException();
        }
        Segment segment = (Segment) this.segments.get((int) current);
        // End is start plus duration. For example, base 1000, offset 200 and duration 50 give
        // 1250.
        return this.baseUs + segment.offsetUs + segment.durationUs;
    }

    @Override
    public final long getStartUs() {
        long current = this.index;
        if (current < 0 || current > this.lastIndex) {
            throw new NoSuchElementException();
        }
        return this.baseUs + ((Segment) this.segments.get((int) current)).offsetUs;
    }

    @Override
    public final boolean next() {
        long nextIndex = this.index + 1;
        this.index = nextIndex;
        // Returns false once the index passes the last entry. For an empty list lastIndex is -1,
        // so the first call already returns false.
        return nextIndex <= this.lastIndex;
    }
}
