/*
 * Holds the platform metrics session that network events are reported to.
 */
package unnamed;

import android.media.metrics.PlaybackSession;

public final class MetricsListener {
    public final PlaybackSession playbackSession;

    public MetricsListener(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
