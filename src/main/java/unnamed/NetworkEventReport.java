/*
 * Runnable that passes one captured network event to the host's playback session, so the report
 * can be queued and run later.
 */
package unnamed;

import android.media.metrics.NetworkEvent;

public final class NetworkEventReport implements Runnable {
    public final MetricsListener host;
    public final NetworkEvent event;

    public NetworkEventReport(MetricsListener host, NetworkEvent event) {
        this.host = host;
        this.event = event;
    }

    @Override
    public final void run() {
        host.playbackSession.reportNetworkEvent(event);
    }
}
