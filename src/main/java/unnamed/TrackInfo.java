/*
 * A track's description, carried in a TrackBundle.
 */
package unnamed;

public final class TrackInfo {
}
