/*
 * A track's source format, carried in a TrackBundle.
 */
package unnamed;

public final class FormatInfo {
}
