/*
 * One track's part of a stream, as IndexSeekMap reads it: its sample index.
 */
package unnamed;

public final class TrackPeriod {
    public final SampleIndex sampleIndex;

    public TrackPeriod(SampleIndex sampleIndex) {
        this.sampleIndex = sampleIndex;
    }
}
