/*
 * Groups a track's source format, track info and sample table in final fields, so the three are
 * passed around as one value.
 */
package unnamed;

public final class TrackBundle {
    public final FormatInfo sourceFormat;
    public final TrackInfo  trackInfo;
    public final SampleTable sampleTable;

    public TrackBundle(FormatInfo sourceFormat, TrackInfo trackInfo, SampleTable sampleTable) {
        this.sourceFormat = sourceFormat;
        this.trackInfo    = trackInfo;
        this.sampleTable  = sampleTable;
    }
}
