/*
 * Answers seek requests from per-track sample indexes. The primary track picks the seek times,
 * then every other track can lower the byte offsets so a seek starts no later than any track's
 * data at those times. The result holds one point, or two that bracket the request.
 */
package unnamed;

import androidx.media3.common.C;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

public final class IndexSeekMap implements SeekMap {
    public final long durationUs;
    public final TrackPeriod[] periods;
    /**
     * A value of -1 means there is no primary track. The requested time itself is then used, and
     * offsets come only from the other tracks.
     */
    public final int primaryTrack;

    public IndexSeekMap(long durationUs, TrackPeriod[] periods, int primaryTrack) {
        this.durationUs = durationUs;
        this.periods = periods;
        this.primaryTrack = primaryTrack;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        SeekPoint start = SeekPoint.START;
        // With no periods there is nothing to index, so both points are the stream start.
        if (periods.length == 0) {
            return new SeekPoints(start, start);
        }
        long firstTimeUs;
        long firstOffset;
        // C.TIME_UNSET marks that there is no second seek point
        long secondTimeUs;
        long secondOffset;
        if (primaryTrack != -1) {
            SampleIndex sampleIndex = periods[primaryTrack].sampleIndex;
            int firstIndex = sampleIndex.floorIndex(timeUs);
            if (firstIndex == -1) {
                // Falls back to the first sample after the time when none lies at or before it.
                firstIndex = sampleIndex.ceilingIndex(timeUs);
            }
            long[] offsets = sampleIndex.offsets;
            long[] timesUs = sampleIndex.timesUs;
            // Both lookups failing means the primary index has no sample to seek to.
            if (firstIndex == -1) {
                return new SeekPoints(start, start);
            }
            firstTimeUs = timesUs[firstIndex];
            firstOffset = offsets[firstIndex];
            // A second point is only wanted when the first lies strictly before the request and a
            // later sample exists. For example, samples at 0 and 2s with a 1s request give points
            // 0 and 2s, while an exact hit on 2s gives a single point.
            if (firstTimeUs < timeUs && firstIndex < sampleIndex.sampleCount - 1) {
                int secondIndex = sampleIndex.ceilingIndex(timeUs);
                if (secondIndex != -1 && secondIndex != firstIndex) {
                    secondTimeUs = timesUs[secondIndex];
                    secondOffset = offsets[secondIndex];
                } else {
                    secondOffset = -1;
                    secondTimeUs = C.TIME_UNSET;
                }
            } else {
                secondOffset = -1;
                secondTimeUs = C.TIME_UNSET;
            }
        } else {
            // Long.MAX_VALUE starts the minimum search, so the first other track with a sample
            // replaces it.
            firstOffset = Long.MAX_VALUE;
            firstTimeUs = timeUs;
            secondOffset = -1;
            secondTimeUs = C.TIME_UNSET;
        }
        // The seek offsets are the earliest ones over all tracks
        for (int i = 0; i < periods.length; i++) {
            if (i != primaryTrack) {
                SampleIndex sampleIndex = periods[i].sampleIndex;
                long[] offsets = sampleIndex.offsets;
                // Other tracks are probed at the chosen seek times, not at the request time, so
                // their offsets line up with the primary track's points.
                int firstIndex = sampleIndex.floorIndex(firstTimeUs);
                if (firstIndex == -1) {
                    firstIndex = sampleIndex.ceilingIndex(firstTimeUs);
                }
                if (firstIndex != -1) {
                    firstOffset = Math.min(offsets[firstIndex], firstOffset);
                }
                if (secondTimeUs != C.TIME_UNSET) {
                    int secondIndex = sampleIndex.floorIndex(secondTimeUs);
                    if (secondIndex == -1) {
                        secondIndex = sampleIndex.ceilingIndex(secondTimeUs);
                    }
                    if (secondIndex != -1) {
                        secondOffset = Math.min(offsets[secondIndex], secondOffset);
                    }
                }
            }
        }
        SeekPoint firstPoint = new SeekPoint(firstTimeUs, firstOffset);
        // Without a second time, both returned points are the same.
        if (secondTimeUs == C.TIME_UNSET) {
            return new SeekPoints(firstPoint, firstPoint);
        }
        return new SeekPoints(firstPoint, new SeekPoint(secondTimeUs, secondOffset));
    }
}
