/*
 * A track's table of samples, carried in a TrackBundle.
 */
package unnamed;

public final class SampleTable {
}
